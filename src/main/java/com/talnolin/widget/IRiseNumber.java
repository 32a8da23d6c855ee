package com.talnolin.widget;

/**
 * An animated count toward an end value, given as an int or a float, with a callback when the
 * animation ends.
 */
public interface IRiseNumber {
    /**
     * <p>
     * 设置结束数字（整数）
     * 
     * @param endNum
     *            结束数字
     */
    void withNumber(int endNum);

    /**
     * <p>
     * 设置结束数字（浮点数）
     * 
     * @param endNum
     *            结束数字
     */
    void withNumber(float endNum);

    /**
     * <p>
     * 设置动画时间
     * 
     * @param time
     *            动画时间
     */
    void setDuration(long time);

    /**
     * <p>
     * 开始动画
     */
    void start();

    /**
     * <p>
     * 设置动画结束的监听
     * 
     * @param callback
     *            动画结束监听器
     */
    void setOnEndListener(RiseNumberTextView.EndListener callback);
}
