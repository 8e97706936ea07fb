// Part of the stand-in server (see StubServer): OCR of an uploaded picture by Debian's tesseract
// (eng+chi_sim, TSV), returned as the lines, boxes and text OcrTranslatePresenter reads: each line's
// content ends in a newline (TextBlock, TextContent and the presenter's join strip it) and, after the
// first line, starts with a space unless it starts in Chinese (the app joins lines with nothing between
// them); its background is the box with the text taken out, over which the translation is drawn.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

class Ocr {
    static class Line {
        StringBuilder text = new StringBuilder();
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right, bottom;
        float conf;
        int words;

        void add(String word, int l, int t, int w, int h, float c) {
            boolean joined = text.length() > 0 && Words.isCjk(text.charAt(text.length() - 1)) && Words.isCjk(word.charAt(0));
            text.append(text.length() == 0 || joined ? "" : " ").append(word);
            left = Math.min(left, l);
            top = Math.min(top, t);
            right = Math.max(right, l + w);
            bottom = Math.max(bottom, t + h);
            conf += c;
            words++;
        }
    }

    static JSONObject recognize(byte[] picture) throws Exception {
        File file = File.createTempFile("ocr", ".img");
        try {
            Files.write(file.toPath(), picture);
            String tsv = StubServer.run(120, "tesseract", file.getPath(), "stdout", "-l", "eng+chi_sim", "tsv");
            Map<String, Line> lines = new LinkedHashMap<String, Line>();
            for (String row : tsv.split("\n")) {
                // level page block paragraph line word left top width height conf text
                String[] c = row.split("\t");
                if (c.length < 12 || !"5".equals(c[0]) || c[11].trim().isEmpty() || Float.parseFloat(c[10]) < 0) {
                    continue;
                }
                String key = c[2] + "/" + c[3] + "/" + c[4];
                if (!lines.containsKey(key)) {
                    lines.put(key, new Line());
                }
                lines.get(key).add(c[11].trim(), Integer.parseInt(c[6]), Integer.parseInt(c[7]), Integer.parseInt(c[8]), Integer.parseInt(c[9]), Float.parseFloat(c[10]));
            }
            BufferedImage image = ImageIO.read(file);
            JSONArray result = new JSONArray();
            boolean chinese = false;
            for (Line line : lines.values()) {
                chinese |= Words.hasCjk(line.text.toString());
                // a line after another that doesn't start in Chinese starts with a space: the app joins lines as they are
                String space = result.length() > 0 && !Words.isCjk(line.text.charAt(0)) ? " " : "";
                result.put(new JSONObject().put("content", space + line.text + "\n")
                        .put("prob", String.format(Locale.ROOT, "%.3f", line.conf / line.words / 100f))
                        .put("textcolor", textColor(image, line)).put("background", background(image, line))
                        .put("frame", new JSONArray().put(line.left + "," + line.top).put(line.right + "," + line.top)
                                .put(line.right + "," + line.bottom).put(line.left + "," + line.bottom)));
            }
            return new JSONObject().put("success", result.length() > 0 ? "1" : "0").put("lang", chinese ? "ZH" : "EN")
                    .put("direction", 0).put("result", result);
        } finally {
            file.delete();
        }
    }

    /** "b,g,r": the mean colour of the fewer of the box's pixels, those darker or lighter than its mean. */
    static String textColor(BufferedImage image, Line line) {
        long[][] groups = image == null ? null : groups(image, line);
        long[] text = groups == null ? null : groups[0];
        return text == null ? "0,0,0" : text[2] / text[3] + "," + text[1] / text[3] + "," + text[0] / text[3];
    }

    /** The line's box with the text taken out: a PNG of the box's size in the mean colour of the more of its pixels, base64. */
    static String background(BufferedImage image, Line line) throws java.io.IOException {
        long[][] groups = image == null ? null : groups(image, line);
        long[] back = groups == null ? null : groups[1];
        BufferedImage patch = new BufferedImage(Math.max(1, line.right - line.left), Math.max(1, line.bottom - line.top), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = patch.createGraphics();
        g.setColor(back == null ? java.awt.Color.WHITE : new java.awt.Color((int) (back[0] / back[3]), (int) (back[1] / back[3]), (int) (back[2] / back[3])));
        g.fillRect(0, 0, patch.getWidth(), patch.getHeight());
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        ImageIO.write(patch, "png", png);
        return java.util.Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** {text, background} sums of r, g, b and count over the box, or null when the box is empty. */
    private static long[][] groups(BufferedImage image, Line line) {
        int x0 = Math.max(0, line.left), y0 = Math.max(0, line.top);
        int x1 = Math.min(image.getWidth(), line.right), y1 = Math.min(image.getHeight(), line.bottom);
        long sum = 0, n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                sum += luma(image.getRGB(x, y));
                n++;
            }
        }
        if (n == 0) {
            return null;
        }
        long mean = sum / n;
        long[] dark = new long[4], light = new long[4];
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int rgb = image.getRGB(x, y);
                long[] group = luma(rgb) < mean ? dark : light;
                group[0] += (rgb >> 16) & 0xff;
                group[1] += (rgb >> 8) & 0xff;
                group[2] += rgb & 0xff;
                group[3]++;
            }
        }
        long[] text = dark[3] > 0 && (dark[3] <= light[3] || light[3] == 0) ? dark : light;
        long[] back = text == dark ? light : dark;
        return new long[][]{text, back[3] > 0 ? back : text};
    }

    private static int luma(int rgb) {
        return (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
    }
}
