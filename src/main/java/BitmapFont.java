/*
 * Draws text from one horizontal strip image of equally wide glyphs, whose order is given by a
 * charset string. loadFont fills the shared static state (image, cell size, charset) through
 * initFont. drawText then clips to one cell per character and shifts the strip so that the
 * character's glyph falls inside that clip.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont
{
    public static String charset;
    public static Image fontImage;
    public static int charWidth;
    public static int charHeight;
    public static int charSpacing;
    public static byte alignLeft = 100;
    public static byte alignCenter = 101;
    public static byte alignRight = 102;
    public static boolean ready = false;

    public static void loadFont(String imagePath, int width, int height)
    {
        // Glyph order in the strip image must match this string; drawText throws for any character
        // that is not in it.
        String chars = "f,dult;pbqrkvyjghcnea[wxiosm'.z0123456789!-/?&`@ ";
        initFont(imagePath, chars, width, height, 0);
        ready = true;
    }

    public static int getCharHeight()
    {
        return charHeight;
    }

    public static int getTextWidth(String text)
    {
        return text.length() * charWidth;
    }

    public static int drawText(String text, int x, int y, byte alignment, Graphics g)
    {
        if (fontImage == null)
            return -1;

        int startX = 0;
        if (alignment == alignLeft)
        {
            startX = x;
        }
        else if (alignment == alignCenter)
        {
            startX = x - (text.length() * (charWidth + charSpacing)) / 2;
        }
        else if (alignment == alignRight)
        {
            startX = x - text.length() * (charWidth + charSpacing);
        }
        else
        {
            return -1;
        }

        int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
        for (int i = 0; i < text.length(); i++)
        {
            g.setClip(startX + i * charWidth, y, charWidth, charHeight);
            char c = text.charAt(i);
            int charPos = charset.indexOf(c);

            if (charPos == -1)
            {
                throw new Error(new StringBuffer().append("Not supported symbol + '").append(c).append("'").toString());
            }

            // The strip is shifted left by the glyph's position. With charWidth 6, spacing 0,
            // startX 10, i 2 and charPos 3, drawX is 10+12-18 = 4, so the clip at x 22 shows strip
            // columns 18 to 23, which is the fourth glyph.
            int drawX = startX + i * charWidth - charPos * (charWidth + charSpacing);
            g.drawImage(fontImage, drawX, y, Graphics.TOP | Graphics.LEFT);
        }
        // Restores the caller's clip, which the loop overwrote for each character.
        g.setClip(clipX, clipY, clipWidth, clipHeight);

        return startX;
    }

    private static void initFont(String imagePath, String charSet, int charWidth, int charHeight, int charSpacing)
    {
        BitmapFont.charWidth = charWidth;
        BitmapFont.charSpacing = charSpacing;
        charset = charSet;

        try
        {
            if (fontImage == null)
            {
                fontImage = Image.createImage(imagePath);
            }

            // A height of zero means one glyph row spans the whole image.
            if (charHeight == 0)
            {
                BitmapFont.charHeight = fontImage.getHeight();
            }
            else
            {
                BitmapFont.charHeight = charHeight;
            }
        }
        catch (IOException f)
        {
            // After a failed load the image stays null, so drawText returns -1.
            fontImage = null;
        }
    }   
}
