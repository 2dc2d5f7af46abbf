/*
 * Plain mutable record with getters and setters for a row id, a unique key, an upload id, a
 * creation time and a cloud type. It also declares three state constants (0, 4 and 5), but no
 * field in this class stores a state. toString labels some fields in snake_case instead of using
 * the field names.
 */
package app.upload.task;

public class UploadTaskHistory {
    private int id;
    /**
     * Defaults to "" rather than null, so toString prints empty quotes for an unset key.
     */
    private String uniqueKey = "";
    private int uploadId;
    private long createTime;
    private int cloudType;
    public final static int STATE_IDLE = 0;
    public final static int STATE_UPLOADING = 4;
    public final static int STATE_FINISHED = 5;

    public int getCloudType() {
        return cloudType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public int getUploadId() {
        return uploadId;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public void setUploadId(int uploadId) {
        this.uploadId = uploadId;
    }

    @Override
    public String toString() {
        return "UploadTaskHistory{" +
                "id=" + id +
                ", unique_key='" + uniqueKey + '\'' +
                ", upload_id=" + uploadId +
                ", createTime=" + createTime +
                ", cloud_type=" + cloudType +
                '}';
    }
}
