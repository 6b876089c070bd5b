/*
 * Plain mutable holder of two flags, whether to send to Dcc and whether to send to AI; the
 * no-argument constructor leaves both false.
 */
package app.bitmap;

public final class BitmapConfig {
    public boolean sendToDcc; //是否发送到Dcc
    public boolean sendToAI; //是否发送到AI

    public BitmapConfig() {
    }

    public BitmapConfig(boolean sendToDcc, boolean sendToAI) {
        this.sendToDcc = sendToDcc;
        this.sendToAI = sendToAI;
    }

    @Override
    public String toString() {
        return "BitMapConfig{" +
                "sendToDcc=" + sendToDcc +
                ", sendToAI=" + sendToAI +
                '}';
    }
}
