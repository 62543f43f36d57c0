package app.messaging;

import android.text.TextUtils;
import android.util.Base64;

public class MqMessage {
    public final String msgId;
    public final String taskId;
    public final long msgTime;  //millisecond unit
    public final String content;

    public MqMessage(String msgId, String taskId, long msgTime, String content) {
        this.msgId = msgId;
        this.taskId = taskId;
        this.msgTime = msgTime;
        this.content = content;
    }

    /**
     *
     * @param strMsg: mq msg data: header(22 chars) + content
     *   msg header
     *    4 : msgId
     *   10 : taskId
     *    8 : msgTime (hex, seconds)
     *   msg content
     *    URL-safe Base64 content
     *
     * @return the parsed message, or null if it cannot be parsed
     */
    public static MqMessage parse(String strMsg) {
        MqMessage msg = null;
        // Any failure, such as a short hex field or invalid Base64, is caught and yields null
        // instead of throwing.
        try{
            // The length must exceed 22, so a header with no content is rejected.
            if(!TextUtils.isEmpty(strMsg) && strMsg.length() > 22){
                //msg id and task id
                String msgId = strMsg.substring(0, 4);
                String taskId = strMsg.substring(4, 14);
                //msg time
                long msgTime = HexCodec.bytesToInt(HexCodec.hexToBytes( strMsg.substring(14, 22)), 4) * 1000L;
                //msg content
                String contentBase64 = strMsg.substring(22);
                // URL_SAFE expects '-' and '_' in place of '+' and '/'.
                String content = new String(Base64.decode(contentBase64, Base64.URL_SAFE), "UTF-8");

                // msgTime is already in milliseconds here: "0000003C" is 60 seconds, stored as
                // 60000.
                msg = new MqMessage(msgId, taskId, msgTime, content);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return msg;
    }

    @Override
    public String toString() {
        return "EmqMessage{" +
                "msgId='" + msgId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", msgTime=" + msgTime +
                ", content='" + content + '\'' +
                '}';
    }
}
