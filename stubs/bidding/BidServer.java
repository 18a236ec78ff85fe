// Stand-in for the maker's server-to-server bid server (the code names no address for it). It
// answers a bid request in process: a request with the SDK's bid token gets one bid at the
// request's floor price (0 without a floor), whose markup is the token; one without gets no bid.
// An OpenRTB request (openRtb 1) for the ids it names gets markup of its material type, made from
// those ids: 1 an HTML banner, 2 an OpenRTB native response, 3 a VAST video.
// Each bid carries win, loss and billing URLs (nurl, lurl, burl) on the stand-in server
// (server.BidEndpoints), which keeps the notices it is sent.
package bidding;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import server.BidEndpoints;

public class BidServer {

    public static BidResult bid(BidRequest request) {
        if (request != null && request.getOpenRtb() == 1 && !TextUtils.isEmpty(request.getIdVal())) {
            String markup = ortbMarkup(request.getMaterialType(), request.getIdVal());
            return markup == null ? null : bid(request, markup, null);
        }
        if (request == null || TextUtils.isEmpty(request.getToken())) {
            return null;
        }
        return bid(request, request.getToken(), request.getToken());
    }

    private static BidResult bid(BidRequest request, String adm, String payLoad) {
        String id = UUID.randomUUID().toString();
        String url = BidEndpoints.NOTICE_URL;
        return new BidResult(id, request.getBidFloor(), adm, payLoad, url + "win?bid=" + id, url + "loss?bid=" + id,
                url + "burl?bid=" + id);
    }

    private static String ortbMarkup(int materialType, String idVal) {
        String landing = "https://ads.example/click?ids=" + Uri.encode(idVal);
        switch (materialType) {
            case 1:
                return "<html><body><a href=\"" + landing + "\">" + TextUtils.htmlEncode(idVal) + "</a></body></html>";
            case 2:
                try {
                    JSONArray assets = new JSONArray()
                            .put(new JSONObject().put("id", 1).put("title", new JSONObject().put("text", idVal)))
                            .put(new JSONObject().put("id", 2).put("data", new JSONObject().put("type", 2).put("value", idVal)))
                            .put(new JSONObject().put("id", 3).put("data", new JSONObject().put("type", 12).put("value", "Open")));
                    return new JSONObject().put("native", new JSONObject().put("assets", assets)
                            .put("link", new JSONObject().put("url", landing))).toString();
                } catch (JSONException e) {
                    return null;
                }
            case 3:
                return "<VAST version=\"3.0\"><Ad><InLine><Creatives><Creative><Linear><MediaFiles>"
                        + "<MediaFile type=\"video/mp4\"><![CDATA[https://ads.example/video/" + Uri.encode(idVal) + ".mp4]]></MediaFile>"
                        + "</MediaFiles><VideoClicks><ClickThrough><![CDATA[" + landing + "]]></ClickThrough></VideoClicks>"
                        + "</Linear></Creative></Creatives></InLine></Ad></VAST>";
            default:
                return null;
        }
    }
}
