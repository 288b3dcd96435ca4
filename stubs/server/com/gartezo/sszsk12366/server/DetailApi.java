// Part of the server stand-in (stubs/server, see MockServer): the backend's knowledge-detail endpoints.
package com.gartezo.sszsk12366.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import static com.gartezo.sszsk12366.server.MockServer.reply;
import static com.gartezo.sszsk12366.server.MockServer.str;

/**
 * An item by zlcode (each read counts in ZLLLL), its attachments and their bytes (small valid files of
 * each attachment's type, made when asked), and the items related to it (items.related), ten a page.
 */
class DetailApi {
    static void register(MockServer server) {
        for (String key : new String[]{"URL_ZS_XIANGQING", "URL_ZS_XIANGQING_ZX", "URL_ZS_XIANGQING_RD"})
            server.on(key, req -> {
                if (server.actingUser(req) == null) return;
                JsonObject item = server.find("items", "ZLCODE", req.param("zlcode"));
                if (item == null) {
                    req.json(reply("0", "知识不存在"));
                    return;
                }
                item.addProperty("ZLLLL", String.valueOf(Integer.parseInt(str(item, "ZLLLL")) + 1));
                JsonObject r = reply("1", "");
                r.add("data", bean(item));
                req.json(r);
            });
        server.on("URL_DOWN_WENJIANLIEBIAO", req -> {
            if (server.actingUser(req) == null) return;
            JsonObject item = server.find("items", "ZLCODE", req.param("zlcode"));
            if (item == null) {
                req.json(reply("0", "知识不存在"));
                return;
            }
            JsonObject r = reply("1", "");
            r.add("data", item.getAsJsonArray("attachments"));
            req.json(r);
        });
        server.on("URL_DOWN_WENJIANXIAZAI", req -> {
            if (server.actingUser(req) == null) return;
            for (JsonElement e : server.list("items"))
                for (JsonElement f : e.getAsJsonObject().getAsJsonArray("attachments"))
                    if (str(f.getAsJsonObject(), "fileid").equals(req.param("fileid"))) {
                        JsonObject file = new JsonObject();
                        file.add("buf", MockServer.GSON.toJsonTree(content(f.getAsJsonObject(), e.getAsJsonObject())));
                        JsonObject r = reply("1", "");
                        r.add("data", file);
                        req.json(r);
                        return;
                    }
            req.json(reply("0", "文件不存在"));
        });
        server.on("URL_LIST_ZUIXIN", req -> {
            if (server.actingUser(req) == null) return;
            JsonObject item = server.find("items", "ZLCODE", req.param("zlcode"));
            int page = Integer.parseInt(req.param("pageIndex")), size = Integer.parseInt(req.param("pageSize"));
            JsonArray related = item == null || !item.has("related") ? new JsonArray() : item.getAsJsonArray("related");
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(page * size, related.size()); i++)
                rows.add(bean(server.find("items", "ZLCODE", related.get(i).getAsString())));
            JsonObject r = reply("1", "");
            r.add("data", rows);
            r.addProperty("cupage", (related.size() + size - 1) / size);
            req.json(r);
        });
    }

    /** An item as the app's beans read it: the data record without the server's own fields. */
    private static JsonObject bean(JsonObject item) {
        JsonObject bean = item.deepCopy();
        bean.remove("hot");
        bean.remove("attachments");
        bean.remove("related");
        return bean;
    }

    /** A small valid file of the attachment's type (pdf, png, jpg, doc, xls; text otherwise) that names the file and its item. */
    private static byte[] content(JsonObject file, JsonObject item) throws IOException {
        String line = str(item, "ZLCODE") + " " + str(file, "fileid");
        switch (str(file, "filelx")) {
            case "pdf":
                return pdf(line);
            case "png":
            case "jpg":
                BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 64; x++)
                    for (int y = 0; y < 32; y++) image.setRGB(x, y, (x / 8 + y / 8) % 2 == 0 ? 0x0C6BCD : 0xFFFFFF);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, str(file, "filelx"), out);
                return out.toByteArray();
            case "doc":
                return word(line);
            case "xls":
                return workbook(line);
            default:
                return (line + "\n").getBytes(StandardCharsets.UTF_8);
        }
    }

    /** An Excel 97 (BIFF8) workbook of one sheet with the line in A1, in an OLE2 compound file as Excel writes it. */
    private static byte[] workbook(String line) {
        ByteBuffer book = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
        record(book, 0x0809, 0x0600, 0x0005, 0x0DBB, 0x07CC, 0, 0, 6, 0);
        record(book, 0x0042, 0x04B0);
        record(book, 0x003D, 0, 0, 0x3000, 0x2000, 0x0038, 0, 0, 1, 0x0258);
        for (int i = 0; i < 4; i++) record(book, 0x0031, 200, 0, 0x7FFF, 400, 0, 0, 0, 0x0006, 0x6154, 0x6F68, 0x616D);
        for (int i = 0; i < 16; i++)
            record(book, 0x00E0, 0, 0, i < 15 ? 0xFFF5 : 0x0001, 0x0020, i < 15 ? 0xF400 : 0, 0, 0, 0, 0, 0x20C0);
        record(book, 0x0293, 0x8000, 0xFF00);
        int sheetOffset = book.position() + 18 + 4;
        record(book, 0x0085, sheetOffset & 0xFFFF, sheetOffset >>> 16, 0, 0x0006, 0x6853, 0x6565, 0x3174);
        record(book, 0x000A);
        record(book, 0x0809, 0x0600, 0x0010, 0x0DBB, 0x07CC, 0, 0, 6, 0);
        record(book, 0x0200, 0, 0, 1, 0, 0, 1, 0);
        book.putShort((short) 0x0204).putShort((short) (9 + line.length())).putShort((short) 0).putShort((short) 0).putShort((short) 15)
                .putShort((short) line.length()).put((byte) 0).put(line.getBytes(StandardCharsets.US_ASCII));
        record(book, 0x023E, 0x06B6, 0, 0, 0x40, 0, 0, 0, 0, 0);
        record(book, 0x000A);
        return compoundFile(new String[]{"Workbook"}, book.array());
    }

    /**
     * A Word 97 document holding the line as one paragraph: the FIB, the text, one character and one paragraph
     * property page in the WordDocument stream; the style sheet (style Normal), the property page tables, the
     * piece table, the font table (Arial) and the document properties in the 1Table stream.
     */
    private static byte[] word(String line) {
        byte[] text = (line + "\r").getBytes(StandardCharsets.US_ASCII);
        int fc = 1024, end = fc + text.length;
        ByteBuffer doc = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN), table = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
        doc.putShort(0, (short) 0xA5EC).putShort(2, (short) 0xC1).putShort(6, (short) 0x409).putShort(10, (short) 0x1200)
                .putShort(12, (short) 0xBF).putInt(24, fc).putInt(28, end).putShort(32, (short) 14).putShort(62, (short) 22)
                .putInt(64, 2560).putInt(76, text.length).putShort(152, (short) 0x5D);
        int[][] parts = {{0, 0, 82}, {1, 0, 82}, {12, 0x100, 12}, {13, 0x110, 12}, {15, 0x140, 57}, {31, 0x180, 500}, {33, 0x120, 21}};
        for (int[] part : parts) doc.putInt(154 + part[0] * 8, part[1]).putInt(158 + part[0] * 8, part[2]);
        doc.position(fc);
        doc.put(text);
        for (int page = 3; page <= 4; page++) {
            doc.putInt(page * 512, fc).putInt(page * 512 + 4, end).put(page * 512 + 511, (byte) 1);
            table.putInt(0xD0 + page * 16, fc).putInt(0xD4 + page * 16, end).putInt(0xD8 + page * 16, page);
        }
        doc.put(4 * 512 + 8, (byte) 240).put(4 * 512 + 481, (byte) 1);
        table.putShort(0, (short) 18).putShort(2, (short) 15).putShort(4, (short) 10).putShort(6, (short) 1).putShort(8, (short) 0x5B)
                .putShort(10, (short) 15).putShort(20, (short) 32).putShort(24, (short) 0xFFF1).putShort(26, (short) 2).putShort(28, (short) 32)
                .putShort(32, (short) 6).putShort(48, (short) 2);
        for (int i = 0; i < 6; i++) table.putChar(34 + i * 2, "Normal".charAt(i));
        table.put(0x120, (byte) 2).putInt(0x121, 16).putInt(0x125, 0).putInt(0x129, text.length).putInt(0x12F, fc * 2 | 0x40000000);
        table.putShort(0x140, (short) 1).put(0x144, (byte) 52).put(0x145, (byte) 51).put(0x146, (byte) 0x26).putShort(0x147, (short) 400);
        for (int i = 0; i < 5; i++) table.putChar(0x16D + i * 2, "Arial".charAt(i));
        return compoundFile(new String[]{"WordDocument", "1Table"}, doc.array(), table.array());
    }

    /**
     * An OLE2 compound file as Office 97 writes it, of streams of 4096 bytes (the size from which a stream has
     * sectors of its own rather than a place in the mini stream): a FAT sector, a directory sector, the streams.
     */
    private static byte[] compoundFile(String[] names, byte[]... streams) {
        ByteBuffer file = ByteBuffer.allocate(512 * (3 + 8 * streams.length)).order(ByteOrder.LITTLE_ENDIAN);
        file.putLong(0xE11AB1A1E011CFD0L).put(new byte[16]).putShort((short) 0x3E).putShort((short) 3).putShort((short) 0xFFFE)
                .putShort((short) 9).putShort((short) 6).put(new byte[10]).putInt(1).putInt(1).putInt(0).putInt(0x1000)
                .putInt(-2).putInt(0).putInt(-2).putInt(0).putInt(0);
        while (file.position() < 512) file.putInt(-1);
        file.putInt(-3).putInt(-2);
        for (int sector = 2; sector < 2 + 8 * streams.length; sector++) file.putInt(sector % 8 == 1 ? -2 : sector + 1);
        while (file.position() < 1024) file.putInt(-1);
        // The root's child is the first stream; a second stream (a shorter name) is its red left sibling.
        entry(file, "Root Entry", 5, 1, -1, 1, -2, 0);
        for (int i = 0; i < 3; i++)
            if (i < streams.length) entry(file, names[i], 2, i == 0 ? 1 : 0, i == 0 && streams.length > 1 ? 2 : -1, -1, 2 + 8 * i, 4096);
            else entry(file, "", 0, 0, -1, -1, 0, 0);
        for (byte[] stream : streams) file.put(stream);
        return file.array();
    }

    /** A BIFF record: its type, its length and the given 16-bit words. */
    private static void record(ByteBuffer out, int type, int... words) {
        out.putShort((short) type).putShort((short) (words.length * 2));
        for (int w : words) out.putShort((short) w);
    }

    /** A compound file directory entry (color 1 black, 0 red) with no right sibling. */
    private static void entry(ByteBuffer out, String name, int type, int color, int left, int child, int start, int size) {
        int begin = out.position();
        for (char c : name.toCharArray()) out.putChar(c);
        out.position(begin + 64);
        out.putShort((short) (name.isEmpty() ? 0 : name.length() * 2 + 2)).put((byte) type).put((byte) color)
                .putInt(left).putInt(-1).putInt(child).put(new byte[36]).putInt(start).putInt(size).putInt(0);
    }

    /** A one-page PDF showing the line, with its cross-reference table at the right offsets. */
    private static byte[] pdf(String line) {
        String stream = "BT /F1 18 Tf 40 100 Td (" + line + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
