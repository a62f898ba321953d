/*
 * Parses a GIF stream into a list of full-screen bitmaps, each paired with its display delay.
 * read() resets state, reads the header and logical screen with an optional global color table,
 * then loops over content blocks until the terminator or an error. For each image block,
 * decodeBitmapData expands the LZW data into pixelIndices. drawFrame then paints those pixels over
 * the previous result according to the previous frame's disposal method, and the bitmap is stored
 * with the delay from the graphic control extension that came before it. Those extension values
 * live in fields between extension and image, and resetFrame clears them after every frame. Errors
 * are reported only through status, never thrown.
 */
package com.landanex.headline.ui.community;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

/**
 *  GifDecoder
 *
 *          代码说明：
 *          1、GIF 89a 格式的动画文件的解析器
 */
public class GifDecoder
{
    /**
     * One decoded frame: a bitmap the size of the logical screen, already composited, plus its
     * delay in milliseconds.
     */
    private class Frame
    {
        public Bitmap image;
        public int delay;
        public Frame(Bitmap im, int del) {
            image = im;
            delay = del;
        }
    }

    /**
     * LZW 解码相关变量
     */
    protected byte pixelIndices[];
    /**
     * LZW dictionary. For code c, prefixTable[c] is the code of the string minus its last pixel
     * and suffixTable[c] is that last pixel. 4096 entries cover every 12-bit code.
     */
    protected short prefixTable[];
    protected byte suffixTable[];
    /**
     * Holds one code's pixels in reverse order; they are popped one per output pixel.
     */
    protected byte pixelStack[];
    /**
     * Holds one data sub-block. Its size byte is at most 255, so 256 bytes always fit. blockSize
     * is the last size byte read, and 0 marks the block terminator.
     */
    protected byte blockBuffer[];
    protected int  blockSize;

    /**
     * Values from the latest graphic control extension, applied to the next image and cleared by
     * resetFrame.
     */
    protected int transparentIndex  ;
    protected int disposal  ;
    protected boolean transparency ;
    protected int delay ;


    protected InputStream inStream;
    /**
     * 0 means no error, 1 a format or read error, 2 a null stream. hasError is true for any
     * nonzero value, and most read loops stop on it.
     */
    protected int status;

    /**
     * Logical screen size. Every stored frame bitmap has exactly this size.
     */
    protected int width, height;

    /**
     * GlobalColorTable 全局的颜色表
     */
    protected boolean globalColorFlag;
    protected int globalColorSize;
    /**
     * Colors are stored as opaque ARGB ints, so a 0 entry can only be an unfilled slot or the
     * transparent index zeroed by readImage.
     */
    protected int globalColorTable[];        // 全局的颜色表
    protected int localColorTable[];         // 局部的颜色表


    protected int activeColorTable[];        // 当前使用的颜色表
    protected int bgIndex;                   // 背景的索引
    protected int bgColor;                   // 背景的颜色
    protected int lastBgColor;               // 最后一个背景色
    protected int pixelAspect;               // 像素结构参数
    protected int loopCount = 1;             // 循环的次数

    protected boolean localColorFlag;        // 是否存在局部颜色表，对于 Global 表
    protected boolean interlaceFlag;         // 是否是否隔行扫描
    protected int localColorSize;            // 局部的颜色表的大小

    /**
     * Rectangle of the current image inside the logical screen. The lastFrame fields keep the
     * previous rectangle so that disposal 2 can clear it.
     */
    protected int frameX, frameY;
    protected int frameWidth, frameHeight;
    protected int lastFrameX, lastFrameY;
    protected int lastFrameWidth, lastFrameHeight;

    /**
     * Frames in stream order. frameCount is incremented alongside each addElement.
     */
    protected Vector<Frame> frames;   // 用于存储多帧的变量

    protected int frameCount;

    /**
     * 渲染进行中的Image
     */
    protected Bitmap currentImage;

    /**
     * 上一次渲染的Image
     */
    protected Bitmap previousImage;
    /**
     * Disposal method of the previous frame, copied by resetFrame and read by drawFrame.
     */
    protected int lastDisposal;
    /**
     * Index last returned by nextFrame.
     */
    protected int currentFrame;

    public GifDecoder() {

        currentFrame      = 0;
        loopCount         = 1;
        transparentIndex  = 0;
        disposal          = 0;
        lastDisposal      = 0;
        transparency      = false;
        delay             = 0;

        blockBuffer = new byte[256]; // max size to avoid bounds checks
        blockSize = 0;
    }

    /**
     * 获取当前的帧的Delay
     *
     */
    public int getDelay(int n) {
        // Returns -1 for an index outside 0 to frameCount - 1.
        delay = -1;
        if ((n >= 0) && (n < frameCount)) {
            delay = frames.elementAt(n).delay;
        }
        return delay;
    }

    public int getFrameCount() {
        return frameCount;
    }

    /**
     * Returns the first frame, or null when nothing was decoded.
     */
    public Bitmap getImage() {
        return getFrame(0);
    }

    /**
     * Builds the full canvas for the current frame. It starts from the previous composite when
     * lastDisposal > 0 and, for disposal 2, clears the previous rectangle. It then writes the new
     * pixels through activeColorTable, skipping color 0 so earlier pixels show through.
     */
    protected void drawFrame() {
        int pass = 1;
        int inc = 8;
        int iline = 0;
        int[] dest = new int[width * height];

        if (lastDisposal > 0) {
            // frameCount already includes the current frame, so getFrame(frameCount - 3) is the
            // frame before the previous one. With fewer than three frames the canvas starts empty.
            if (lastDisposal == 3) {
                // 如果使用前帧模式
                int n = frameCount - 2;
                if (n > 0) {
                    previousImage = getFrame(n - 1);
                } else {
                    previousImage = null;
                }
            }
            if (previousImage != null) {
                previousImage.getPixels(dest, 0, width, 0, 0, width, height);

                // 如果使用上帧生效模式, 需要先设置背景颜色
                if (lastDisposal == 2) {
                    // The cleared area is filled with 0, fully transparent, when the current frame
                    // uses transparency, and with the previous background color otherwise.
                    int c = 0;
                    if (!transparency) {
                        c = lastBgColor;
                    }
                    for (int i = 0; i < lastFrameHeight; i++) {
                        int row = lastFrameY + i;
                        // Rows below the screen end the loop. Columns are clipped at the row end:
                        // with width 100, lastFrameX 90 and lastFrameWidth 20, row 0 gives n1 = 90
                        // and n2 clipped from 110 to 100.
                        if (row >= height) {
                            break;
                        }
                        int n1 = row * width + lastFrameX;
                        int n2 = n1 + lastFrameWidth;
                        int rowEnd = (row + 1) * width;
                        if (n2 > rowEnd) {
                            n2 = rowEnd;
                        }
                        for (int k = n1; k < n2; k++) {
                            dest[k] = c;
                        }
                    }
                }
            }
        }

        //  Copy each source line to the appropriate place in the destination
        for (int i = 0; i < frameHeight; i++) {
            int line = i;
            if (interlaceFlag) {    // 如果是扫描帧
                if (iline >= frameHeight) {
                    pass++;
                    switch (pass) {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;
                        case 4:
                            iline = 1;
                            inc = 2;
                            break;
                        default:
                            break;
                    }
                }
                line = iline;
                iline += inc;
            }
            // Shift to screen coordinates. Rows at or past height are skipped, and dlim clips
            // columns at the right edge.
            line += frameY;
            if (line < height) {
                int k = line * width;
                int dx = k + frameX;        // start destination
                int dlim = dx + frameWidth; // end of dest line
                if ((k + width) < dlim) {
                    dlim = k + width;        // past dest edge
                }
                int sx = i * frameWidth;    // start of line in source
                while (dx < dlim) {
                    // map color and insert in destination
                    int index = pixelIndices[sx++] & 0xff;
                    int c = activeColorTable[index];
                    // Zero is what readImage put at the transparent index, so those pixels keep
                    // whatever the canvas already holds.
                    if (c != 0) {
                        dest[dx] = c;
                    }
                    dx++;
                }
            } // if (line < height)
        } // for i

        // ARGB_4444 keeps 4 bits per channel, so stored colors lose precision.
        currentImage = Bitmap.createBitmap(dest,width, height,Bitmap.Config.ARGB_4444);
    }

    /**
     * Returns null for an out-of-range index.
     */
    public Bitmap getFrame(int n) {
        if ((n >= 0) && (n < frameCount)) {
            return frames.elementAt(n).image;
        } else {
            return null;
        }
    }

    /**
     * Advances cyclically and wraps to 0 after the last frame. Because currentFrame starts at 0,
     * the first call returns frame 1.
     */
    public Bitmap nextFrame() {
        currentFrame = currentFrame + 1;
        if (currentFrame > (frames.size() -1)) {
            currentFrame = 0;
        }
        return frames.elementAt(currentFrame).image;
    }

    /**
     * 开始读入数据並解析出来
     *
     * 返回值表示是否有效. 0 表示没有错误 .
     */
    public int read(InputStream in) {
        reset();
        if (in != null) {
            inStream = in;
            readHeader();
            if (!hasError()) {
                readContents();
                if (frameCount < 0) {
                    status = 1;
                }
            }
        } else {
            status = 2;
        }
        try {
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * 解析 LZW 算法压缩的数据，也就是 GIF 算法的实质
     */
    protected void decodeBitmapData() {

        int nullCode = -1;
        int npix = frameWidth * frameHeight;
        int available, clear, code_mask, code_size, end_of_information, in_code, old_code, bits, code, count, i, datum, data_size, first, top, bi = 0, pi = 0;

        // Buffers are reused across frames. pixelIndices is reallocated only when too small.
        if ((pixelIndices == null) || (pixelIndices.length < npix)) {
            pixelIndices = new byte[npix]; // allocate new pixel array
        }
        if (prefixTable == null) {
            prefixTable = new short[4096];
        }
        if (suffixTable == null) {
            suffixTable = new byte[4096];
        }
        if (pixelStack == null) {
            pixelStack = new byte[4097];
        }

        // 读取压缩数据的大小
        data_size = readByte();
        // A minimum code size above 11 could produce codes beyond the 4096-entry tables.
        if (data_size > 11) {
            status = 1;
            return;
        }

        clear = 1 << data_size;
        end_of_information = clear + 1;
        available = clear + 2;
        old_code = nullCode;
        code_size = data_size + 1;
        code_mask = (1 << code_size) - 1;
        // Root codes decode to themselves.
        for (code = 0; code < clear; code++) {
            prefixTable[code] = 0;
            suffixTable[code] = (byte) code;
        }

        datum = 0;

        top = datum;
        first = top;
        count = first;
        bits = count;       // 第一个 datum byte 计数器
        pixelsWritten:
        for (i = 0; i < npix;) {
            // top == 0 means the stack is empty, so a new code must be decoded before the next
            // pixel.
            if (top == 0) {
                if (bits < code_size) {
                    // 读取下一个datum
                    if (count == 0) {
                        count = readBlock();
                        if (count <= 0) {
                            break pixelsWritten;    // 数据已经取完了
                        }
                        bi = 0;
                    }
                    // Appends 8 more bits above those already held. For example, with 2 bits
                    // buffered, the next byte is shifted left by 2.
                    datum += (blockBuffer[bi] & 0xff) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }
                code = datum & code_mask;
                datum >>= code_size;
                bits -= code_size;
                // A code beyond the next free slot cannot be decoded, and end-of-information ends
                // the data. Both stop the frame early.
                if ((code > available) || (code == end_of_information)) {
                    break pixelsWritten;
                }
                if (code == clear) {
                    code_size = data_size + 1;
                    code_mask = (1 << code_size) - 1;
                    available = clear + 2;
                    old_code = nullCode;
                    continue;
                }
                // The first code after a clear is always a root, so its pixel is emitted directly.
                if (old_code == nullCode) {
                    pixelStack[top] = suffixTable[code];
                    top++;
                    old_code = code;
                    first = code;
                    continue;
                }
                in_code = code;
                // The code is not yet in the table: its string is the old string plus that
                // string's first pixel. So first is pushed, and decoding continues from old_code.
                if (code == available) {
                    pixelStack[top] = (byte) first;
                    top++;
                    code = old_code;
                }
                // Walks prefixes down to a root, pushing suffixes on the way. The root's pixel
                // becomes first.
                while (code > clear) {
                    pixelStack[top] = suffixTable[code];
                    top++;
                    code = prefixTable[code];
                }
                first = suffixTable[code] & 0xff;
                if (available >= 4096) {
                    break pixelsWritten;
                }
                pixelStack[top] = (byte) first;
                top++;
                prefixTable[available] = (short) old_code;
                suffixTable[available] = (byte) first;
                available++;
                // Code width grows when available reaches the next power of two. With code_size 3,
                // available reaching 8 gives code_size 4 and mask 7 + 8 = 15.
                if (((available & code_mask) == 0) && (available < 4096)) {
                    code_size++;
                    code_mask += available;
                }
                old_code = in_code;
            } // if

            // 将像素压入堆栈
            top--;
            pixelIndices[pi++] = pixelStack[top];
            i++;
        } // for

        // Pixels not produced after an early stop are set to color index 0.
        for (i = pi; i < npix; i++) {
            pixelIndices[i] = 0; // clear missing pixels
        }
    }

    protected boolean hasError() {
        return status != 0;
    }

    public void reset() {
        status = 0;
        frameCount = 0;
        frames = new Vector<Frame>();
        globalColorTable = null;
        localColorTable = null;
    }

    /**
     * Returns -1 at end of stream, as InputStream.read does. On an exception it returns 0 and sets
     * status to 1.
     */
    protected int readByte() {
        int curByte = 0;
        try {
            curByte = inStream.read();
        } catch (Exception e) {
            status = 1;
        }
        return curByte;
    }

    /**
     * 以 Block 的形式读取
     */
    protected int readBlock() {
        int n   = 0;
        blockSize = readByte();
        if (blockSize > 0) {
            try {
                int count = 0;
                while (n < blockSize) {
                    count = inStream.read(blockBuffer, n, blockSize - n);
                    if (count == -1) {
                        break;
                    }
                    n += count;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (n < blockSize) {
                status = 1;
            }
        }
        return n;
    }

    /**
     * 读取颜色表的数据，读取到一个 int 数组中,每一个颜色是以 4 字节的 ARGB 形式编码
     */
    protected int[] readColorTable(int ncolors) {

        int count = 0;
        int nbytes = 3 * ncolors;
        int[] tab = null;
        byte c[] = new byte[nbytes];

        try {
            int n = 0;
            while (count < nbytes) {
                n = inStream.read(c, count, nbytes - count);
                if (n <= 0) {
                    break;
                }
                count += n;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (count < nbytes) {
            status = 1;
        } else {
            tab = new int[256]; // max size to avoid bounds checks
            int i = 0;
            int j = 0;
            while (i < ncolors) {
                int r = c[j++] & 0xff;
                int g = c[j++] & 0xff;
                int b = c[j++] & 0xff;
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }

    /**
     * 解析文件的内容——帧
     */
    protected void readContents() {
        // read GIF file content blocks
        boolean done = false;
        while (!done && !hasError()) {
            int code = readByte();
            switch (code) {
                case 0x2C: // Image separator
                    readImage();
                    break;
                case 0x21: // Extension
                    code = readByte();
                    switch (code) {
                        case 0xf9: // Graphic control extension
                            readGraphicControl();
                            break;
                        case 0xff: // Application extension
                            readBlock();
                            String app = "";
                            for (int i = 0; i < 11; i++) {
                                app += (char) blockBuffer[i];
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                // readLoopExt consumes the remaining sub-blocks, so no skipBlocks
                                // call is needed here.
                                readLoopExt();
                            } else {
                                skipBlocks(); // don't care
                            }
                            break;
                        default: // uninteresting extension
                            skipBlocks();
                    }
                    break;
                case 0x3b: // Terminator
                    done = true;
                    break;
                case 0x00: // Bad byte, but keep going and see what happens
                    break;
                default:
                    status = 1;
            }
        }
    }

    /**
     * 读取图形控制扩展的内容，和帧序列相关
     */
    protected void readGraphicControl() {
        // Skips the block size byte. Bits 2 to 4 of the packed byte are the disposal method and
        // bit 0 is the transparency flag.
        readByte();
        int packedFields = readByte();
        disposal = (packedFields & 0x1c) >> 2;
        if (disposal == 0) {
            // Disposal 0 is treated as 1, so drawFrame builds on the previous composite.
            disposal = 1;   // 设置为 1 如果不确定

        }
        transparency = (packedFields & 1) != 0;

        // The delay is stored in hundredths of a second; for example, 5 becomes 50 ms.
        delay = readShort() * 10;    // delay in milliseconds
        transparentIndex = readByte();
        readByte(); // block terminator
    }

    /**
     * 读取 GIF 头部数据，一般位全部的文件之前
     */
    protected void readHeader() {
        // Reads the 6-byte signature but checks only the "GIF" prefix. The background color comes
        // from the global table when one is present.
        String id = "";
        for (int i = 0; i < 6; i++) {
            id += (char) readByte();
        }

        if (!id.startsWith("GIF"))     {
            status = 1;
            return;
        }

        readLogicalScreen();
        if (globalColorFlag && !hasError()) {
            globalColorTable = readColorTable(globalColorSize);
            if (globalColorTable != null) {
                bgColor = globalColorTable[bgIndex];
            }
        }
    }

    /**
     * 使用局部的颜色表来生成一帧图片，注意这里不是全程屏幕
     */
    protected void readImage() {
        // Reads the image descriptor. Packed bit 7 marks a local color table, bit 6 interlacing,
        // and the low 3 bits give a size of 2 << n, so n = 7 gives 256.
        frameX = readShort();        // x position
        frameY = readShort();        // y position
        frameWidth = readShort();    // 局部图片的信息
        frameHeight = readShort();
        if (frameX < 0 || frameY < 0 || frameWidth < 0 || frameHeight < 0
                || (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
            status = 1;
        }
        int packed = readByte();
        localColorFlag = (packed & 0x80) != 0;
        interlaceFlag = (packed & 0x40) != 0;
        localColorSize = 2 << (packed & 7);

        int save = 0;
        if (localColorFlag) {
            this.localColorTable = readColorTable(localColorSize);
            activeColorTable = this.localColorTable;
        } else {
            activeColorTable = this.globalColorTable;
            // Without a local table, a background index equal to the transparent index makes the
            // background color 0.
            if (bgIndex == transparentIndex) {
                bgColor = 0;
            }
        }
        if (transparency && activeColorTable != null) {
            // The transparent entry is set to 0 only while this frame is decoded and drawn, so
            // drawFrame skips it. The saved color is restored afterwards so a shared global table
            // is unchanged for later frames.
            save = activeColorTable[transparentIndex];
            activeColorTable[transparentIndex] = 0;
        }


        if (activeColorTable == null) {
            status = 1;
        }

        if (!hasError()) {
            decodeBitmapData();
            // Consumes any sub-blocks left after LZW stops, up to the terminator.
            skipBlocks();

            if (!hasError()) {
                frameCount++;
                currentImage= Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_4444);
                drawFrame();
                frames.addElement(new Frame(currentImage, delay));
                if (transparency) {
                    activeColorTable[transparentIndex] = save;
                }
                resetFrame();
            }
        }
    }

    /**
     * 逻辑帧屏幕的信息，也就是背景
     */
    protected void readLogicalScreen() {
        // Values are little-endian shorts. Packed bit 7 marks a global table, and its size is 2 <<
        // (low 3 bits).
        width = readShort();
        height = readShort();
        if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE) {
            status = 1;
        }

        int packed = readByte();
        globalColorFlag = (packed & 0x80) != 0; // 1   : global color table flag
        // 2-4 : color resolution
        // 5   : gct sort flag
        globalColorSize = 2 << (packed & 7);
        bgIndex = readByte();                  // background color index
        pixelAspect = readByte();              // pixel aspect ratio
    }

    /**
     * Sub-blocks whose first byte is 1 carry a little-endian loop count; bytes 1, 0x10, 0x00 give
     * 16. Reading continues until the terminator.
     */
    protected void readLoopExt() {
        do {
            readBlock();
            if (blockBuffer[0] == 1) {
                // 设置 loop count
                int b1 = ((int) blockBuffer[1]) & 0xff;
                int b2 = ((int) blockBuffer[2]) & 0xff;
                loopCount = (b2 << 8) | b1;
            }
        } while ((blockSize > 0) && !hasError());
    }

    protected int readShort() {
        // Little-endian: bytes 0x40, 0x01 give 320. At end of stream both reads return -1, giving
        // -1, which the negative checks in readImage catch.
        return readByte() | (readByte() << 8);  // 读取一个short, 二个字节
    }

    /**
     * Saves the current frame as the previous one for the next drawFrame call. It then clears the
     * extension values, so an image without its own graphic control extension gets no transparency
     * and delay 0.
     */
    protected void resetFrame() {
        lastDisposal = disposal;
        lastFrameX = frameX;
        lastFrameY = frameY;
        lastFrameWidth = frameWidth;
        lastFrameHeight = frameHeight;
        previousImage = currentImage;
        lastBgColor = bgColor;
        disposal = 0;
        transparency = false;
        delay = 0;
        localColorTable = null;
    }

    /**
     * 跳过所有的帧数据
     */
    protected void skipBlocks() {
        // Reads and discards sub-blocks until the terminator or an error.
        do {
            readBlock();
        } while ((blockSize > 0) && !hasError());
    }
}
