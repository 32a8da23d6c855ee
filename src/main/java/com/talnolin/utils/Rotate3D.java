/*
 * Animation that turns a view about the Y axis at a fixed camera depth, pivoting around a given
 * point. initialize creates the Camera that applyTransformation uses on each frame.
 */
package com.talnolin.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 轮播图切换用的绕 Y 轴旋转动画：从 fromDegree 转到 toDegree，depthZ 为离屏幕的深度，
 * 旋转中心 (centerX, centerY)
 */
public class Rotate3D extends Animation {
    private final float mFromDegree;
    private final float mToDegree;
    private final float mDepthZ;
    private final float mCenterX;
    private final float mCenterY;
    private Camera mCamera;

    public Rotate3D(float fromDegree, float toDegree, float depthZ, float centerX, float centerY) {
        mFromDegree = fromDegree;
        mToDegree = toDegree;
        mDepthZ = depthZ;
        mCenterX = centerX;
        mCenterY = centerY;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear interpolation: going from 0 to 90 at interpolatedTime 0.5 gives 45 degrees.
        float degrees = mFromDegree + (mToDegree - mFromDegree) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        // save and restore keep each frame's translate and rotate from piling onto the next frame.
        mCamera.save();
        mCamera.translate(0.0f, 0.0f, mDepthZ);
        mCamera.rotateY(degrees);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        // The pre- and post-translation move the rotation centre from the origin to (mCenterX,
        // mCenterY).
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
