package standin.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/**
 * Draws the stand-in server's pictures: a plain image of the asked size whose colour comes from
 * its key, so the same URL always gives the same picture; and a video's first frame (ffmpeg).
 */
class Images {

    static byte[] draw(String key, int width, int height, String format) {
        System.setProperty("java.awt.headless", "true");
        int w = Math.max(1, Math.min(width, 1024));
        int h = Math.max(1, Math.min(height, 1024));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        int hash = key.hashCode();
        g.setColor(new Color(0x40 + (hash & 0x7f), 0x40 + ((hash >> 8) & 0x7f), 0x40 + ((hash >> 16) & 0x7f)));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.fillOval(w / 4, h / 4, w / 2, h / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "gif".equals(format) ? "gif" : "png", out);
        } catch (IOException e) {
            return new byte[0];
        }
        return out.toByteArray();
    }

    /** The first frame of a video as a PNG, made by ffmpeg (empty when it makes none). */
    static byte[] firstFrame(byte[] video) {
        try {
            Path in = Files.createTempFile("standin-video", null);
            Files.write(in, video);
            Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", in.toString(), "-frames:v", "1",
                    "-f", "image2pipe", "-c:v", "png", "-").redirectError(ProcessBuilder.Redirect.DISCARD).start();
            byte[] png = p.getInputStream().readAllBytes();
            p.waitFor();
            Files.delete(in);
            return png;
        } catch (IOException | InterruptedException e) {
            return new byte[0];
        }
    }

    /**
     * Words drawn in the middle of a picture, in the given colour and size (shrunk to fit the
     * width): over the picture of key, or on a clear ground when key is null. shift moves the
     * words down by that many pixels (frames of moving words).
     */
    static byte[] words(String key, int width, int height, String text, String color, int fontSize, int shift) {
        System.setProperty("java.awt.headless", "true");
        int w = Math.max(1, Math.min(width, 1024));
        int h = Math.max(1, Math.min(height, 1024));
        BufferedImage image;
        try {
            image = key == null ? new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
                    : ImageIO.read(new java.io.ByteArrayInputStream(draw(key, w, h, "png")));
        } catch (IOException e) {
            return new byte[0];
        }
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        Color c;
        try {
            c = new Color(Integer.parseInt(color.replaceFirst("^(#|0x)", ""), 16)); // "#rrggbb" or "rrggbb"
        } catch (RuntimeException e) {
            c = Color.BLACK;
        }
        int size = Math.max(8, fontSize);
        java.awt.Font font = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, size);
        while (size > 8 && g.getFontMetrics(font).stringWidth(text) > w - 8) {
            font = font.deriveFont((float) --size);
        }
        g.setFont(font);
        java.awt.FontMetrics m = g.getFontMetrics();
        int x = (w - m.stringWidth(text)) / 2;
        int y = (h - m.getHeight()) / 2 + m.getAscent() + shift;
        g.setColor(c.getRed() + c.getGreen() + c.getBlue() > 380 ? Color.BLACK : Color.WHITE);
        g.drawString(text, x + 1, y + 1);
        g.setColor(c);
        g.drawString(text, x, y);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            return new byte[0];
        }
        return out.toByteArray();
    }
}
