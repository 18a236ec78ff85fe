/**
 * Stand-in for Mintegral's creative CDN: the image of a native campaign, a small solid BMP whose
 * colour follows from the unit id in its path. Every byte of it is below 0x80, so it passes
 * through the server's text replies unchanged.
 */
package server;

public final class MintegralEndpoints {
    private MintegralEndpoints() {
    }

    static void register() {
        StandInServer.route("https://cdn.mbridge.example:8652/image/", MintegralEndpoints::image);
    }

    private static String image(StandInServer.Call call) {
        int side = 4;
        int hash = call.path.hashCode();
        char blue = (char) (hash & 0x7f);
        char green = (char) ((hash >> 8) & 0x7f);
        char red = (char) ((hash >> 16) & 0x7f);
        StringBuilder bmp = new StringBuilder("BM");
        int pixels = side * side * 3;
        for (int value : new int[]{54 + pixels, 0, 54, 40, side, side}) {
            int32(bmp, value);
        }
        bmp.append((char) 1).append((char) 0).append((char) 24).append((char) 0);
        for (int value : new int[]{0, pixels, 0, 0, 0, 0}) {
            int32(bmp, value);
        }
        for (int i = 0; i < side * side; i++) {
            bmp.append(blue).append(green).append(red);
        }
        call.contentType = "image/bmp";
        return bmp.toString();
    }

    private static void int32(StringBuilder out, int value) {
        for (int i = 0; i < 4; i++) {
            out.append((char) ((value >> (8 * i)) & 0xff));
        }
    }
}
