/*
 * A mutable record with public fields, where several accessor pairs are aliases over the same
 * field: getDic and setDic use result, transFrom and transTo use from and to, and setTimestamp
 * writes collectionTime. It can be built from a WordHistory, and compareTo orders by collection
 * time and then by text.
 */
package com.evrovan.translator.bean;

/** A translated text: text (original), result (translation, also the collection's "dic"),
 *  from/to (languages, also transFrom/transTo), status (1 = collected), the dialogue side
 *  and avatar URL, and its times. Records sort newest collected first, then by text. */
public class SortableRecord implements Comparable<SortableRecord> {
    public String text;
    public String result;
    public String from;
    public String to;
    public int side;
    public String avatarUrl;
    /**
     * isCollected and isSuccess both read this as status == 1; any other value counts as not
     * collected.
     */
    public int status;
    public long collectionTime;
    public long createTime;
    public String postport;

    public SortableRecord() {
    }

    public SortableRecord(WordHistory history) {
        this.text = history.text;
        this.result = history.result;
        this.from = history.getFrom();
        this.to = history.getTo();
        // Maps the history's flag to status 1 or 0; both times stay 0 here.
        setCollected(history.isCollected());
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getResult() {
        return result;
    }

    public String getDic() {
        return result;
    }

    public void setDic(String dic) {
        this.result = dic;
    }

    public String getTransFrom() {
        return from;
    }

    public void setTransFrom(String transFrom) {
        this.from = transFrom;
    }

    public String getTransTo() {
        return to;
    }

    public void setTransTo(String transTo) {
        this.to = transTo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isCollected() {
        return status == 1;
    }

    public boolean isSuccess() {
        return status == 1;
    }

    public void setCollected(boolean collected) {
        this.status = collected ? 1 : 0;
    }

    public void setCollectionTime(long collectionTime) {
        this.collectionTime = collectionTime;
    }

    public void setTimestamp(long timestamp) {
        // Writes the same field as setCollectionTime, so whichever is called last wins.
        this.collectionTime = timestamp;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPostport(String postport) {
        this.postport = postport;
    }

    @Override
    public int compareTo(SortableRecord other) {
        if (collectionTime != other.collectionTime) {
            // The larger time comes first; for example, 500 against 300 gives -1. Comparing by
            // branch avoids the overflow a long subtraction could cause.
            return collectionTime > other.collectionTime ? -1 : 1;
        }
        // String.valueOf turns a null text into the string "null", so null text sorts as that word
        // instead of throwing.
        return String.valueOf(text).compareTo(String.valueOf(other.text));
    }
}
