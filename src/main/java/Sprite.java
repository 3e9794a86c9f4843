/*
 * Draws one cell of a sprite sheet split into equal cells numbered from 1, left to right and then
 * downwards. sequence lists the cell numbers to show and frameIndex points into it. draw clips to
 * one cell at offsetX, offsetY and shifts the sheet so that the chosen cell fills the clip.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite
{
  public Image image;
  public BaseCanvas canvas;
  public int cellWidth;
  public int cellHeight;
  public byte rowCount;
  public byte columnCount;
  public byte[] sequence;
  private int frameIndex;
  public int sequenceLength;
  public int offsetX;
  public int offsetY;

  public Sprite(Image img, int width, int height, BaseCanvas baseCanvas)
  {
    initialize(baseCanvas, img, width, height);
  }

  private void initialize(BaseCanvas baseCanvas, Image img, int width, int height)
  {
    canvas = baseCanvas;
    image = img;
    cellWidth = width;
    cellHeight = height;
    rowCount = (byte)(image.getHeight() / cellHeight);
    columnCount = (byte)(image.getWidth() / cellWidth);
    frameIndex = 0;
    offsetX = 0;
    offsetY = 0;
    // By default the sequence is every cell in order, from 1 to columns times rows; a 0 entry
    // draws nothing.
    sequenceLength = columnCount * rowCount;
    sequence = new byte[sequenceLength];
    for (int i = 0; i < sequenceLength; i++) {
      sequence[i] = (byte)(i + 1);
    }

  }

  public void draw(Graphics g)
  {
    int angle = 0;
    if ((angle != 0) && (angle != 182) && (angle != 181)) {
      System.out.println("Illegal image rotate angle");
      throw new IllegalArgumentException("Illegal image rotate angle");
    }
    // Nothing is drawn when the frame is hidden, the cell number is 0, or the cell lies wholly
    // outside the canvas's reported size.
    if ((frameIndex == -1) || (sequence[frameIndex] == 0) || (cellWidth + offsetX <= 0) || (offsetX >= canvas.getWidth()) || (cellHeight + offsetY <= 0) || (offsetY >= canvas.getHeight())) {
      return;
    }
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipHeight = g.getClipHeight();
    int clipWidth = g.getClipWidth();
    int columns = image.getWidth() / cellWidth;
    int rows = image.getHeight() / cellHeight;
    int frameRow;
    // Converts a cell number to a one-based row and column. With 4 columns, cell 6 is row 2,
    // column 2, and cell 8, a multiple of 4, is row 2, column 4.
    if ((sequence[frameIndex] % columns == 0)) {
      frameRow = sequence[frameIndex] / columns;
    } else {
      frameRow = sequence[frameIndex] / columns + 1;
    }

    int frameCol;
    if (sequence[frameIndex] <= columns)
      frameCol = sequence[frameIndex];
    else {
      frameCol = sequence[frameIndex] - (frameRow - 1) * columns;
    }
    int drawX;
    int drawY;
    switch (angle)
    {
    default:
      if (sequence[frameIndex] == 1) {
        drawX = offsetX;
        drawY = offsetY;
      } else {
        // Moves the sheet left and up by the cells before the chosen one; with cell 6, 4 columns
        // and 16-pixel cells, it is drawn 16 pixels left of and 16 above the offset.
        drawX = offsetX - cellWidth * (frameCol - 1);
        drawY = offsetY - cellHeight * (frameRow - 1);
      }
      break;
    case 182:
    case 181:
      int flippedRow = rows - frameRow + 1;
      drawX = offsetX - cellWidth * (columns - frameCol + 1 - 1);
      drawY = offsetY - cellHeight * (flippedRow - 1);
    }

    int clipWidth1 = cellWidth;
    int clipHeight1 = cellHeight;
    g.setClip(offsetX, offsetY, clipWidth1, clipHeight1);
    switch (angle)
    {
    case 0:
      g.drawImage(image, drawX, drawY, Graphics.TOP | Graphics.LEFT);
      break;
    }

    g.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  public int getSequenceLength()
  {
    return sequenceLength;
  }

  /**
   * Takes a one-based index into the sequence; an index outside it hides the sprite by setting
   * frameIndex to -1.
   */
  public void setFrame(int frame)
  {
    frame--;
    if ((frame < 0) || (frame > sequence.length - 1)) {
      frameIndex = -1;
    } else if (frame != frameIndex)
      frameIndex = frame;
  }

  /**
   * Returns the current cell number, or -1 when the sprite is hidden.
   */
  public int getCurrentFrame()
  {
    try
    {
      return sequence[frameIndex];
    } catch (ArrayIndexOutOfBoundsException e) {
    }
    return -1;
  }

  public void setOffset(int x, int y)
  {
    offsetX = x;
    offsetY = y;
  }

  /**
   * Copies the array and updates the length; frameIndex keeps its old value.
   */
  public void setSequence(byte[] sequence)
  {
    this.sequence = new byte[sequence.length];
    for (int i = 0; i < sequence.length; i++) {
      this.sequence[i] = sequence[i];
    }
    sequenceLength = sequence.length;
  }

  public void setSequence(int[] sequence)
  {
    byte[] tempSeq = new byte[sequence.length];
    for (int i = 0; i < sequence.length; i++) {
      tempSeq[i] = (byte)sequence[i];
    }
    setSequence(tempSeq);
  }

  /**
   * Wraps to the start after the last entry; a hidden sprite also moves to the first entry.
   */
  public void advanceFrame()
  {
    if (frameIndex < sequence.length - 1)
      frameIndex += 1;
    else
      frameIndex = 0;
  }
}
