/*
 * Holds one received message: its title, content and date, plus an int id, two string identifiers
 * and a marked flag. Accessor names differ from field names. For example, msg_title is reached
 * through getMessageTitle and setMessageTitle, and id through getID and setID.
 */
package com.talnolin.entity;

public class PushMessageEntity extends Entity{
    private int id;//ID
    private String msg_title;//消息主题
    private String msg_content;//消息内容
    private String msg_date;//消息时间
    private String rowId;
    private String msgId;
    private boolean isMarked;
    /**
     * Leaves every String null, id at 0 and isMarked false, for the setters to fill.
     */
    public PushMessageEntity(){
        
    }
    /**
     * 收到的消息
     * @param title
     * @param content
     * @param msgDate
     */
    public PushMessageEntity(String title,String content,String msgDate){
        msg_title = title;
        msg_content = content;
        msg_date = msgDate;
    }
    
    public int getID() {
        return id;
    }
    public void setID(int _id) {
        this.id = _id;
    }
    public String getMessageTitle() {
        return msg_title;
    }
    public void setMessageTitle(String _title) {
        this.msg_title = _title;
    }
    public String getMessageContent() {
        return msg_content;
    }
    public void setMessageContent(String _content) {
        this.msg_content = _content;
    }
    public String getMessageDate() {
        return msg_date;
    }
    public void setMessageDate(String _date) {
        this.msg_date = _date;
    }
    public String getRowId() {
        return rowId;
    }
    public void setRowId(String rowId) {
        this.rowId = rowId;
    }
    public String getMsgId() {
        return msgId;
    }
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
    /**
     * Uses the boolean is/set naming, so the property is read through isMarked rather than a get
     * method.
     */
    public boolean isMarked() {
        return isMarked;
    }
    public void setMarked(boolean isMarked) {
        this.isMarked = isMarked;
    }
    
    
}
