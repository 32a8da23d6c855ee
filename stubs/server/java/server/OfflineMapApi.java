// Stand-in for the app's HTTP services: the offline tourist map packages (Common/OfflineMap/<area>.zip).
package server;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Kind tourist_maps: one area per item (Area = folder name, Name, North/South/West/East bounds,
 * Photos = how many spot photos, PhotoDir = their folder when not Area, Color of the plain map
 * picture). The package is made per request in the folder layout the tourist screens read after
 * unzipping into Constant.MAP_DIR: <area>/<area>.xml (map size and two calibration points that span
 * the bounds, which the map widget reads), <area>/<area>_files/<level>/0_0.png (the one-tile map
 * picture) and <PhotoDir or area>/images/<i>.jpg (the spot photos the app's *_imgurl_array entries
 * name).
 */
final class OfflineMapApi {

    /** Map width in pixels; the height follows the bounds (a degree of longitude is shorter here). */
    private static final int MAP_WIDTH = 1024;

    static void register(StandInServer s) {
        for (JSONObject area : s.data().filter("tourist_maps", a -> true)) {
            String name = area.getString("Area");
            s.route("/Common/OfflineMap/" + name + ".zip", r -> {
                JSONObject now = r.data.find("tourist_maps", "Area", name);
                return now == null ? null : pack(now);
            });
        }
    }

    static byte[] pack(JSONObject area) throws IOException {
        String name = area.getString("Area");
        double north = area.getDoubleValue("North");
        double south = area.getDoubleValue("South");
        double west = area.getDoubleValue("West");
        double east = area.getDoubleValue("East");
        double kmPerLon = 111.32 * Math.cos(Math.toRadians((north + south) / 2));
        int height = (int) Math.round(MAP_WIDTH * (north - south) * 110.57 / ((east - west) * kmPerLon));
        // the widget's full-size level: the lowest that holds the whole map in one tile
        int level = 32 - Integer.numberOfLeadingZeros(Math.max(MAP_WIDTH, height) - 1);
        int color = Integer.parseInt(area.getString("Color").substring(1), 16);

        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<Image TileSize=\"" + Math.max(MAP_WIDTH, height) + "\" Overlap=\"0\" Format=\"png\">\n"
                + "  <Size Width=\"" + MAP_WIDTH + "\" Height=\"" + height + "\"/>\n"
                + "  <CalibrationRect>\n"
                + String.format(Locale.US, "    <Point x=\"0\" y=\"0\" lat=\"%.6f\" lon=\"%.6f\"/>\n", north, west)
                + String.format(Locale.US, "    <Point x=\"%d\" y=\"%d\" lat=\"%.6f\" lon=\"%.6f\"/>\n", MAP_WIDTH, height, south, east)
                + "  </CalibrationRect>\n"
                + "</Image>\n";

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, name + "/" + name + ".xml", xml.getBytes(StandardCharsets.UTF_8));
            // a small picture: the widget scales it to the map size
            put(zip, name + "/" + name + "_files/" + level + "/0_0.png", png(128, Math.max(1, height * 128 / MAP_WIDTH), color));
            byte[] photo = png(64, 48, color & 0x7f7f7f);
            for (int i = 0; i < area.getIntValue("Photos"); i++) {
                put(zip, area.getString("PhotoDir") != null ? area.getString("PhotoDir") + "/images/" + i + ".jpg"
                        : name + "/images/" + i + ".jpg", photo);
            }
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String path, byte[] content) throws IOException {
        zip.putNextEntry(new ZipEntry(path));
        zip.write(content);
        zip.closeEntry();
    }

    /** A plain one-colour PNG (RGB 8 bit). */
    static byte[] png(int width, int height, int rgb) throws IOException {
        byte[] raw = new byte[(width * 3 + 1) * height];
        for (int y = 0, p = 0; y < height; y++) {
            raw[p++] = 0;
            for (int x = 0; x < width; x++) {
                raw[p++] = (byte) (rgb >> 16);
                raw[p++] = (byte) (rgb >> 8);
                raw[p++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater(9);
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
