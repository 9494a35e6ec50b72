// Stand-in for RongCloud's LocationMessage.
package io.rong.message;

import android.net.Uri;

import org.json.JSONObject;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

@MessageTag(value = "RC:LBSMsg", flag = MessageTag.ISCOUNTED)
public class LocationMessage extends MessageContent {
    private double lat, lng;
    private String poi;
    private Uri imgUri;

    public LocationMessage(byte[] data) {
        JSONObject o = Json.decode(data);
        lat = o.optDouble("latitude");
        lng = o.optDouble("longitude");
        poi = o.optString("poi", null);
        imgUri = Json.uri(o, "imgUri");
    }

    private LocationMessage() {
    }

    public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
        LocationMessage m = new LocationMessage();
        m.lat = lat;
        m.lng = lng;
        m.poi = poi;
        m.imgUri = imgUri;
        return m;
    }

    public double getLat() { return lat; }
    public double getLng() { return lng; }
    public String getPoi() { return poi; }
    public Uri getImgUri() { return imgUri; }

    @Override
    public byte[] encode() {
        // No base64 content thumbnail is encoded here, unlike RongCloud's LocationMessage, whose
        // RC:LBSMsg payload carries one.
        return Json.encode("latitude", lat, "longitude", lng, "poi", poi, "imgUri", imgUri);
    }
}
