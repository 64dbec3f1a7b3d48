/*
 * Decodes a GIF stream into a list of full-canvas Images, each with a delay. read resets state,
 * parses the header and global color table, then runs readContents over the blocks. Extensions set
 * the disposal, transparency and delay for the next frame. Each image descriptor is LZW-decoded
 * into indexBuffer and drawn over a canvas built from the previous frame's disposal method, then
 * stored. Errors go into status rather than being thrown, and the reading loops stop once status
 * is non-zero. After read, getFrameCount, getFrame, getImage and getDelay query the stored frames.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

final class GifDecoder {
    private DataInputStream input;
    /**
     * 0 while decoding succeeds; read sets 1 for a read or format failure and 2 for a null stream.
     */
    private int status;
    /**
     * Logical screen size; every stored frame is a canvas of this size, whatever the size of its
     * own rectangle.
     */
    private int width;
    private int height;
    private boolean hasGlobalColorTable;
    private int globalColorSize;
    private int[] globalColorTable;
    private int[] localColorTable;
    private int[] activeColorTable;
    private int bgColorIndex;
    private int bgColor;
    private int prevBgColor;
    private boolean hasLocalColorTable;
    private boolean interlaced;
    private int localColorSize;
    private int frameX;
    private int frameY;
    private int frameWidth;
    private int frameHeight;
    /**
     * Rectangle of the last stored frame, used when that frame's disposal method 2 clears its
     * area.
     */
    private int prevFrameX;
    private int prevFrameY;
    private int prevFrameWidth;
    private int prevFrameHeight;
    private Image currentFrame;
    private Image previousFrame;
    /**
     * 256 bytes holds the largest sub-block, since its length byte is at most 255.
     */
    private byte[] blockBuffer = new byte[256];
    private int blockSize = 0;
    private int disposalMethod = 0;
    private int prevDisposalMethod = 0;
    private boolean transparent = false;
    private int delay = 0;
    private int transparentIndex;
    /**
     * LZW string table: each code maps to a prefix code plus a final byte, with up to 4096 codes
     * for 12-bit codes.
     */
    private short[] lzwPrefix;
    private byte[] lzwSuffix;
    private byte[] pixelStack;
    /**
     * One color index per pixel of the current frame rectangle, in stream row order; it only grows
     * and is reused across frames.
     */
    private byte[] indexBuffer;
    private int[] pixels;
    private int[] prevPixels;
    /**
     * One ImageOffset per decoded frame, in stream order.
     */
    private Vector frames;
    private int frameCount;

    /**
     * Returns -1 for an index outside 0 to frameCount-1.
     */
    public final int getDelay(int index) {
        this.delay = -1;
        if (index >= 0 && index < this.frameCount) {
            this.delay = ((ImageOffset)this.frames.elementAt(index)).offset;
        }

        return this.delay;
    }

    public final int getFrameCount() {
        return this.frameCount;
    }

    /**
     * Returns null when no frame was decoded.
     */
    public final Image getImage() {
        return this.getFrame(0);
    }

    public final Image getFrame(int index) {
        Image image = null;
        if (index >= 0 && index < this.frameCount) {
            image = ((ImageOffset)this.frames.elementAt(index)).image;
        }

        return image;
    }

    /**
     * Resets the per-stream state so one decoder can read several streams. Returns 0 on success, 1
     * on failure, 2 for a null stream. A non-null stream is closed in every case, including after
     * an error.
     */
    public final int read(DataInputStream stream) {
        this.status = 0;
        this.frameCount = 0;
        this.frames = new Vector();
        this.globalColorTable = null;
        this.localColorTable = null;
        this.prevDisposalMethod = 0;
        this.previousFrame = null;
        if (stream != null) {
            this.input = stream;
            this.readHeader();
            if (!this.hasError()) {
                this.readContents();
                if (this.frameCount < 0) {
                    this.status = 1;
                }
            }
        } else {
            this.status = 2;
        }

        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }

        return this.status;
    }

    private boolean hasError() {
        return this.status != 0;
    }

    /**
     * At end of stream, read returns -1 and status is left alone; readContents then treats -1 as
     * an unknown block and sets status 1. Only an IOException sets status here, and it returns 0.
     */
    private int readByte() {
        int value = 0;

        try {
            value = this.input.read();
        } catch (IOException e) {
            this.status = 1;
        }

        return value;
    }

    /**
     * Reads one sub-block: a length byte, then that many bytes into blockBuffer. It returns the
     * count actually read and sets status 1 on a short read. A length of 0 is the block terminator
     * and returns 0.
     */
    private int readBlock() {
        this.blockSize = this.readByte();
        int count = 0;
        if (this.blockSize > 0) {
            try {
                while(count < this.blockSize) {
                    int read;
                    if ((read = this.input.read(this.blockBuffer, count, this.blockSize - count)) == -1) {
                        break;
                    }

                    count += read;
                }
            } catch (IOException e) {
            }

            if (count < this.blockSize) {
                this.status = 1;
            }
        }

        return count;
    }

    /**
     * Packs each RGB triple into an opaque ARGB int, so bytes 0x12, 0x34, 0x56 become 0xFF123456.
     * The table always has 256 entries, and entries past colorCount stay 0. If readByte throws at
     * end of stream, it returns null and sets status 1.
     */
    private int[] readColorTable(int colorCount) {
        int byteCount = colorCount * 3;
        int[] table = null;
        byte[] rgb = new byte[byteCount];
        int bytesRead = 0;

        try {
            for(bytesRead = 0; bytesRead < byteCount; ++bytesRead) {
                rgb[bytesRead] = this.input.readByte();
            }
        } catch (IOException e) {
        }

        if (bytesRead < byteCount) {
            this.status = 1;
        } else {
            table = new int[256];
            int colorIndex = 0;
            int byteIndex = 0;

            while(colorIndex < colorCount) {
                int red = rgb[byteIndex++] & 255;
                int green = rgb[byteIndex++] & 255;
                int blue = rgb[byteIndex++] & 255;
                table[colorIndex++] = 255 << 24 | red << 16 | green << 8 | blue;
            }
        }

        return table;
    }

    private void readContents() {
        int done = 0;

        // Block introducers: 0 is skipped, 33 starts an extension, 44 an image, and 59 ends the
        // stream. Any other byte, including -1 at end of stream, sets status 1. Each continue in
        // the inner switch goes on to the next block.
        while(done == 0 && !this.hasError()) {
            switch (this.readByte()) {
                case 0:
                    break;
                case 33:
                    switch (this.readByte()) {
                        case 249:
                            // graphic control extension
                            this.readByte();
                            // Graphic control extension: a block-size byte, the packed flags, the
                            // delay, the transparent index and a terminator. Disposal is in bits 2
                            // to 4. Method 0 is treated as 1, so the canvas is kept for the next
                            // frame.
                            int controlFlags = this.readByte();
                            this.disposalMethod = (controlFlags & 28) >> 2;
                            if (this.disposalMethod == 0) {
                                this.disposalMethod = 1;
                            }

                            this.transparent = (controlFlags & 1) != 0;
                            // Delay is given in hundredths of a second and stored in milliseconds:
                            // 5 becomes 50.
                            this.delay = this.readShort() * 10;
                            this.transparentIndex = this.readByte();
                            this.readByte();
                            continue;
                        case 255:
                            // application extension
                            this.readBlock();
                            // The first sub-block holds the 11-byte application identifier. If it
                            // doesn't match, the case falls through to default and the remaining
                            // sub-blocks are skipped.
                            String appId = "";

                            for(int i = 0; i < 11; ++i) {
                                appId += (char)this.blockBuffer[i];
                            }

                            if (appId.equals("NETSCAPE2.0")) {
                                this.readNetscapeExt();
                                continue;
                            }
                        default:
                            this.skipBlocks();
                            continue;
                    }
                case 44: {
                    // image descriptor
                    this.frameX = this.readShort();
                    this.frameY = this.readShort();
                    this.frameWidth = this.readShort();
                    this.frameHeight = this.readShort();
                    int descriptorFlags = this.readByte();
                    this.hasLocalColorTable = (descriptorFlags & 128) != 0;
                    this.interlaced = (descriptorFlags & 64) != 0;
                    this.localColorSize = 2 << (descriptorFlags & 7);
                    if (this.hasLocalColorTable) {
                        this.localColorTable = this.readColorTable(this.localColorSize);
                        this.activeColorTable = this.localColorTable;
                    } else {
                        this.activeColorTable = this.globalColorTable;
                        // If the background index is also the transparent index, the background
                        // becomes 0. A later dispose-to-background then clears that area to 0.
                        if (this.bgColorIndex == this.transparentIndex) {
                            this.bgColor = 0;
                        }
                    }

                    int savedTransparentColor = 0;
                    // The transparent entry is set to 0 while this frame is drawn, so its pixels
                    // leave the canvas unchanged. It is restored once the frame is stored, so the
                    // shared global table stays intact.
                    if (this.transparent && this.activeColorTable != null) {
                        savedTransparentColor = this.activeColorTable[this.transparentIndex];
                        this.activeColorTable[this.transparentIndex] = 0;
                    }

                    if (this.activeColorTable == null) {
                        this.status = 1;
                    }

                    if (this.hasError()) {
                        break;
                    }

                    int pixelTotal = this.frameWidth * this.frameHeight;
                    if (this.indexBuffer == null || this.indexBuffer.length < pixelTotal) {
                        this.indexBuffer = new byte[pixelTotal];
                    }

                    // pixelStack has one more slot than the code table, for the extra first byte
                    // pushed when a code equals available.
                    if (this.lzwPrefix == null) {
                        this.lzwPrefix = new short[4096];
                    }

                    if (this.lzwSuffix == null) {
                        this.lzwSuffix = new byte[4096];
                    }

                    if (this.pixelStack == null) {
                        this.pixelStack = new byte[4097];
                    }

                    // LZW decoding of the frame's color indices
                    int dataSize = this.readByte();
                    // dataSize is the minimum code size. For 8, the clear code is 256, the end
                    // code 257, the first free code 258, the code size 9 and the mask 511.
                    int clearCode = 1 << dataSize;
                    int endCode = clearCode + 1;
                    int available = clearCode + 2;
                    int oldCode = -1;
                    int codeSize = dataSize + 1;
                    int codeMask = (1 << codeSize) - 1;

                    // Root codes decode to themselves, with no prefix.
                    for(int code = 0; code < clearCode; ++code) {
                        this.lzwPrefix[code] = 0;
                        this.lzwSuffix[code] = (byte)code;
                    }

                    int blockPos = 0;
                    int pixelIndex = 0;
                    int stackTop = 0;
                    int first = 0;
                    int blockRemaining = 0;
                    int bits = 0;
                    int datum = 0;
                    int decoded = 0;

                    // While the stack is empty, bytes are gathered into datum until one code fits.
                    // That code is then expanded onto the stack in reverse, and each pass pops one
                    // pixel. Decoding stops at the end of the data, at the end code, or at a code
                    // past the next free entry.
                    while(decoded < pixelTotal) {
                        if (stackTop == 0) {
                            if (bits < codeSize) {
                                if (blockRemaining == 0) {
                                    blockRemaining = this.readBlock();
                                    if (blockRemaining <= 0) {
                                        break;
                                    }

                                    blockPos = 0;
                                }

                                // Codes are packed least significant bit first, so each new byte
                                // goes above the bits already held.
                                datum += (this.blockBuffer[blockPos] & 255) << bits;
                                bits += 8;
                                ++blockPos;
                                --blockRemaining;
                                continue;
                            }

                            int code = datum & codeMask;
                            datum >>= codeSize;
                            bits -= codeSize;
                            if (code > available || code == endCode) {
                                break;
                            }

                            if (code == clearCode) {
                                codeSize = dataSize + 1;
                                codeMask = (1 << codeSize) - 1;
                                available = clearCode + 2;
                                oldCode = -1;
                                continue;
                            }

                            // The first code after a clear is a root, output directly; it starts
                            // the chain for the next entry.
                            if (oldCode == -1) {
                                this.pixelStack[stackTop++] = this.lzwSuffix[code];
                                oldCode = code;
                                first = code;
                                continue;
                            }

                            int inCode = code;
                            // The code is not yet in the table: its string is the previous string
                            // plus that string's first byte. The byte is pushed first, and then
                            // oldCode is expanded.
                            if (code == available) {
                                this.pixelStack[stackTop++] = (byte)first;
                                code = oldCode;
                            }

                            // Follows prefix links, pushing suffixes, until a root is reached. The
                            // stack then holds the string last byte first, so popping yields it in
                            // order.
                            while(code > clearCode) {
                                this.pixelStack[stackTop++] = this.lzwSuffix[code];
                                code = this.lzwPrefix[code];
                            }

                            first = this.lzwSuffix[code] & 255;
                            this.pixelStack[stackTop++] = (byte)first;
                            // A full table takes no new codes until the next clear code.
                            if (available < 4096) {
                                this.lzwPrefix[available] = (short)oldCode;
                                this.lzwSuffix[available] = (byte)first;
                                ++available;
                                // The code size grows when available reaches the next power of
                                // two. With codeSize 9 and mask 511, available 512 gives codeSize
                                // 10 and mask 1023. The < 4096 check keeps codes at 12 bits at
                                // most.
                                if ((available & codeMask) == 0 && available < 4096) {
                                    ++codeSize;
                                    codeMask += available;
                                }
                            }

                            // The next entry is built from the code as received, not from the
                            // substituted code.
                            oldCode = inCode;
                        }

                        --stackTop;
                        this.indexBuffer[pixelIndex++] = this.pixelStack[stackTop];
                        ++decoded;
                    }

                    // Pixels left undecoded because the data ended early get color index 0.
                    for(int i = pixelIndex; i < pixelTotal; ++i) {
                        this.indexBuffer[i] = 0;
                    }

                    // Skips any remaining image sub-blocks up to the terminator.
                    this.skipBlocks();
                    if (this.hasError()) {
                        break;
                    }

                    ++this.frameCount;
                    // A new mutable image is all white, so the first frame, or a frame with no
                    // base canvas, starts on white.
                    currentFrame = Image.createImage(this.width, this.height);

                    try {
                        this.pixels = new int[this.width * this.height];
                        currentFrame.getRGB(this.pixels, 0, this.width, 0, 0, this.width, this.height);
                    } catch (Exception e) {
                    }

                    // apply the previous frame's disposal method
                    if (this.prevDisposalMethod > 0) {
                        // Restore-to-previous uses the canvas from before the previous frame.
                        // frameCount is already incremented: for the fourth frame, restoreIndex is
                        // 2 and the base is getFrame(1). For the second frame, restoreIndex is 0
                        // and there is no base, so the canvas stays white.
                        if (this.prevDisposalMethod == 3) {
                            int restoreIndex;
                            if ((restoreIndex = this.frameCount - 2) > 0) {
                                previousFrame = this.getFrame(restoreIndex - 1);
                            } else {
                                previousFrame = null;
                            }
                        }

                        if (previousFrame != null) {
                            try {
                                this.prevPixels = new int[this.width * this.height];
                                previousFrame.getRGB(this.prevPixels, 0, this.width, 0, 0, this.width, this.height);
                            } catch (Exception e) {
                            }

                            System.arraycopy(this.prevPixels, 0, this.pixels, 0, this.width * this.height);
                            // Disposal 2 fills the previous frame's rectangle with its background
                            // color, or with 0 when the current frame uses transparency.
                            if (this.prevDisposalMethod == 2) {
                                int fillColor = 0;
                                if (!this.transparent) {
                                    fillColor = this.prevBgColor;
                                }

                                // The cleared area is clipped to the canvas, like the frame itself.
                                for(int row = 0; row < this.prevFrameHeight && this.prevFrameY + row < this.height; ++row) {
                                    // Each row is cut at the end of its canvas line. For width
                                    // 100, prevFrameX 90 and prevFrameWidth 20 on row 5, rowStart
                                    // is 590 and rowEnd 610, cut to 600.
                                    int rowStart = (this.prevFrameY + row) * this.width + this.prevFrameX;
                                    int rowEnd = rowStart + this.prevFrameWidth;
                                    int lineLimit;
                                    if ((lineLimit = (this.prevFrameY + row + 1) * this.width) < rowEnd) {
                                        rowEnd = lineLimit;
                                    }

                                    for(int p = rowStart; p < rowEnd; ++p) {
                                        this.pixels[p] = fillColor;
                                    }
                                }
                            }
                        }
                    }

                    // frameRow counts rows in stream order and selects the source data; targetLine
                    // is the canvas row. For interlacing, the passes take every 8th row from 0,
                    // every 8th from 4, every 4th from 2 and every 2nd from 1. With height 8, the
                    // order is 0, 4, 2, 6, 1, 3, 5, 7.
                    int pass = 1;
                    int lineStep = 8;
                    int interlaceLine = 0;
                    int frameRow = 0;

                    while(frameRow < this.frameHeight) {
                        int targetLine = frameRow;
                        if (this.interlaced) {
                            if (interlaceLine >= this.frameHeight) {
                                switch(++pass) {
                                    case 2:
                                        interlaceLine = 4;
                                        break;
                                    case 3:
                                        interlaceLine = 2;
                                        lineStep = 4;
                                        break;
                                    case 4:
                                        interlaceLine = 1;
                                        lineStep = 2;
                                        break;
                                    default:
                                        break;
                                }
                            }

                            targetLine = interlaceLine;
                            interlaceLine += lineStep;
                        }

                        int destY;
                        // Rows below the canvas are skipped, and each row is cut at the right edge
                        // of its line. source is recomputed from frameRow, so cutting a row
                        // doesn't shift the rows after it.
                        if ((destY = targetLine + this.frameY) < this.height) {
                            int lineLimit;
                            int lineStart = destY * this.width;
                            int dest = lineStart + this.frameX;
                            int destEnd = dest + this.frameWidth;
                            if ((lineLimit = lineStart + this.width) < destEnd) {
                                destEnd = lineLimit;
                            }

                            int source = frameRow * this.frameWidth;

                            for(; dest < destEnd; ++dest) {
                                int colorIndex = this.indexBuffer[source++] & 255;
                                int color;
                                // A color of 0 is a transparent entry or an entry past the table
                                // size, and it leaves the canvas pixel as it was.
                                if ((color = this.activeColorTable[colorIndex]) != 0) {
                                    this.pixels[dest] = color;
                                }
                            }
                        }

                        ++frameRow;
                    }

                    // With processAlpha false, alpha is ignored, so the stored frame is fully
                    // opaque.
                    currentFrame = Image.createRGBImage(this.pixels, this.width, this.height, false);
                    this.frames.addElement(new ImageOffset(currentFrame, this.delay));
                    if (this.transparent) {
                        this.activeColorTable[this.transparentIndex] = savedTransparentColor;
                    }

                    // Saves this frame's disposal method, rectangle and background for the next
                    // frame's disposal step.
                    this.prevDisposalMethod = this.disposalMethod;
                    this.prevFrameX = this.frameX;
                    this.prevFrameY = this.frameY;
                    this.prevFrameWidth = this.frameWidth;
                    this.prevFrameHeight = this.frameHeight;
                    previousFrame = currentFrame;
                    this.prevBgColor = this.bgColor;
                    // A local table and a control extension apply only to their own frame.
                    this.localColorTable = null;
                    // disposalMethod 0 means the next frame has no control extension; after it is
                    // stored, prevDisposalMethod 0 leaves its successor on a white canvas.
                    this.disposalMethod = 0;
                    this.transparent = false;
                    this.delay = 0;
                    break;
                }
                case 59:
                    done = 1;
                    break;
                default:
                    this.status = 1;
            }
        }

    }

    private void readHeader() {
        // Only the "GIF" prefix of the 6-byte signature is checked. Next come the screen width and
        // height, the packed flags, the background index and one skipped byte.
        String signature = "";

        for(int i = 0; i < 6; ++i) {
            signature += (char)this.readByte();
        }

        if (!signature.startsWith("GIF")) {
            this.status = 1;
        } else {
            this.width = this.readShort();
            this.height = this.readShort();
            int flags = this.readByte();
            this.hasGlobalColorTable = (flags & 128) != 0;
            this.globalColorSize = 2 << (flags & 7);
            this.bgColorIndex = this.readByte();
            this.readByte();
            if (this.hasGlobalColorTable && !this.hasError()) {
                this.globalColorTable = this.readColorTable(this.globalColorSize);
                if (!this.hasError()) {
                    // bgColor is taken only when a global table was read.
                    this.bgColor = this.globalColorTable[this.bgColorIndex];
                }
            }

        }
    }

    /**
     * Drains the extension's remaining sub-blocks; their contents are not used.
     */
    private void readNetscapeExt() {
        do {
            this.readBlock();
        } while(this.blockSize > 0 && !this.hasError());

    }

    private int readShort() {
        // Little-endian, low byte first: bytes 0x40, 0x01 give 320. Java evaluates the left
        // readByte first, so the order is fixed.
        return this.readByte() | this.readByte() << 8;
    }

    /**
     * Discards sub-blocks until a zero length, end of stream (a length of -1) or an error.
     */
    private void skipBlocks() {
        do {
            this.readBlock();
        } while(this.blockSize > 0 && !this.hasError());

    }

}
