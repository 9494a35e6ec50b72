// Stand-in for RongCloud's ImageMessage: sending "uploads" the local image by making its Uri the remote one.
package io.rong.message;

import android.net.Uri;

import org.json.JSONObject;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private Uri thumUri, localUri, remoteUri;
    private boolean full;

    public ImageMessage(byte[] data) {
        JSONObject o = Json.decode(data);
        thumUri = Json.uri(o, "thumUri");
        localUri = Json.uri(o, "localUri");
        remoteUri = Json.uri(o, "remoteUri");
        full = o.optBoolean("full");
    }

    private ImageMessage() {
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        ImageMessage m = new ImageMessage();
        m.thumUri = thumUri;
        m.localUri = localUri;
        m.full = isFull;
        return m;
    }

    public Uri getThumUri() { return thumUri; }
    public Uri getLocalUri() { return localUri; }
    public Uri getRemoteUri() { return remoteUri; }
    public void setRemoteUri(Uri uri) { remoteUri = uri; }
    public boolean isFull() { return full; }

    @Override
    public byte[] encode() {
        // Encodes the three Uris as strings plus the full flag, while RongCloud's ImageMessage
        // puts the Base64 thumbnail itself into its JSON.
        return Json.encode("thumUri", thumUri, "localUri", localUri, "remoteUri", remoteUri, "full", full);
    }
}
