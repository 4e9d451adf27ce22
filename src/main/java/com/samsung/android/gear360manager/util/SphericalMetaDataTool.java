/*
 * Reads and rewrites metadata boxes in the moov box of MP4 video files, working on the mp4parser
 * box tree. Each getter opens the file, walks from the first moov to its first udta (or to its
 * mvhd for the creation time), decodes one child box, and returns a default value when the box is
 * absent or parsing fails. Each writer edits the parsed moov in memory: creation times in mvhd,
 * tkhd and mdhd, a uuid box holding spherical-video XML in each video track, and a freshly built
 * list of udta children. It then measures how much moov grew or shrank and corrects chunk offsets
 * when moov sits before mdat. After that it serializes moov into memory and closes the parser
 * before touching the file. Finally it either shifts the file tail after the old moov through
 * splitFileAndInsert or overwrites in place, and writes the new moov bytes at the old moov offset.
 */
package com.samsung.android.gear360manager.util;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.ChunkOffsetBox;
import com.coremedia.iso.boxes.HandlerBox;
import com.coremedia.iso.boxes.MediaBox;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;
import com.coremedia.iso.boxes.UnknownBox;
import com.coremedia.iso.boxes.UserBox;
import com.coremedia.iso.boxes.UserDataBox;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.boxes.apple.AppleGPSCoordinatesBox;
import com.googlecode.mp4parser.util.Path;
import com.samsung.android.gear360manager.util.Trace.Tag;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SphericalMetaDataTool {
    /**
     * Box type strings that the getters compare against the udta children; XYZ_TAG is matched with
     * contains rather than equals.
     */
    public static final String CAPM_TAG = "capm";
    public static final String M360_TAG = "m360";
    public static final String XYZ_TAG = "xyz";

    /**
     * ByteArrayOutputStream whose backing array can be read without the copy that toByteArray
     * makes. The array is usually longer than the written data, so callers must pair it with
     * size(), as the writers do with ByteBuffer.wrap(buffer, 0, size).
     */
    private static class BetterByteArrayOutputStream extends ByteArrayOutputStream {
        byte[] getBuffer() {
            return buf;
        }
    }

    /**
     * Returns the value M360Box decodes from the first m360 child of the first udta in the first
     * moov, or -1 when no such UnknownBox exists or parsing fails. A missing file throws
     * FileNotFoundException and a file without write permission throws IllegalStateException, both
     * before parsing; every IOException or RuntimeException from parsing is only logged.
     */
    public static int getM360value(String videofilePath) throws IOException {
        IsoFile isoFile = null;
        File videofile = new File(videofilePath);
        if (!videofile.exists()) {
            throw new FileNotFoundException("File " + videofilePath + " not exists");
        } else if (videofile.canWrite()) {
            int value = -1;
            try {
                isoFile = new IsoFile(new FileDataSourceImpl(videofilePath));
                // get(0) on an empty list throws IndexOutOfBoundsException when the file has no
                // moov or moov has no udta; the catch below turns that into the -1 result.
                Iterator it = isoFile.getBoxes(MovieBox.class).get(0).getBoxes(UserDataBox.class).get(0).getBoxes().iterator();
                while (it.hasNext()) {
                    Box b = (Box) it.next();
                    if (b.getType().equals(M360_TAG)) {
                        // Only an UnknownBox exposes its raw payload through getData, so an m360
                        // child parsed as any other class is skipped and the loop goes on.
                        if (b instanceof UnknownBox) {
                            Trace.d(Tag.ML, "Unknow Type box." + b.getType());
                            value = new M360Box(((UnknownBox) b).getData()).getValue();
                            Trace.d(Tag.ML, "Box value: " + value);
                            break;
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                Trace.e("getM360value exception", e);
            } finally {
                // Closing in finally releases the file even when parsing threw; isoFile stays null
                // when the IsoFile constructor itself failed.
                if (isoFile != null) {
                    isoFile.close();
                }
            }
            return value;
        } else {
            throw new IllegalStateException("No write permissions to file " + videofilePath);
        }
    }

    /**
     * Returns the name that CAPMBox decodes from the first capm child of the first udta, or an
     * empty string when there is no moov, no udta, no usable capm box, or parsing fails. Unlike
     * getM360value, it checks both lists for emptiness instead of relying on the exception.
     */
    public static String getModelName(String videofilePath) throws IOException {
        IsoFile isoFile = null;
        File videofile = new File(videofilePath);
        if (!videofile.exists()) {
            throw new FileNotFoundException("File " + videofilePath + " not exists");
        } else if (videofile.canWrite()) {
            String modelValue = "";
            try {
                isoFile = new IsoFile(new FileDataSourceImpl(videofilePath));
                List<MovieBox> movieBoxes = isoFile.getBoxes(MovieBox.class);
                if (movieBoxes.size() > 0) {
                    List<UserDataBox> userboxes = movieBoxes.get(0).getBoxes(UserDataBox.class);
                    if (userboxes.size() > 0) {
                        for (Box box : userboxes.get(0).getBoxes()) {
                            if (box.getType().equals(CAPM_TAG)) {
                                if (box instanceof UnknownBox) {
                                    UnknownBox uuidBox = (UnknownBox) box;
                                    CAPMBox capmB = new CAPMBox();
                                    // The payload of the parsed UnknownBox is handed to a fresh
                                    // CAPMBox, which does the decoding; the same class encodes the
                                    // name in the writers through setProcName.
                                    capmB.setData(uuidBox.getData());
                                    modelValue = capmB.getProcName();
                                    Trace.d(Tag.ML, "CAPM value: " + modelValue);
                                    break;
                                }
                                // Reached only when a capm child is not an UnknownBox; the error
                                // is logged and the search continues with the next child.
                                Trace.e("get UnknownBox error");
                            }
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                Trace.e("getModelName exception", e);
            } finally {
                if (isoFile != null) {
                    isoFile.close();
                }
            }
            return modelValue;
        } else {
            throw new IllegalStateException("No write permissions to file " + videofilePath);
        }
    }

    /**
     * Returns the string value of the first udta child whose type contains "xyz" and that
     * mp4parser parsed as AppleGPSCoordinatesBox, or an empty string otherwise. This reads back
     * the value the writers store through AppleGPSCoordinatesBox.setValue.
     */
    public static String getXYZValue(String videofilePath) throws IOException {
        IsoFile isoFile = null;
        File videofile = new File(videofilePath);
        if (!videofile.exists()) {
            throw new FileNotFoundException("File " + videofilePath + " not exists");
        } else if (videofile.canWrite()) {
            String xyzValue = "";
            try {
                isoFile = new IsoFile(new FileDataSourceImpl(videofilePath));
                List<MovieBox> movieBoxes = isoFile.getBoxes(MovieBox.class);
                if (movieBoxes.size() > 0) {
                    List<UserDataBox> userboxes = movieBoxes.get(0).getBoxes(UserDataBox.class);
                    if (userboxes.size() > 0) {
                        for (Box box : userboxes.get(0).getBoxes()) {
                            // contains also matches a type that carries extra characters around
                            // "xyz", such as a prefixed four-character type.
                            if (box.getType().contains(XYZ_TAG)) {
                                if (box instanceof AppleGPSCoordinatesBox) {
                                    xyzValue = ((AppleGPSCoordinatesBox) box).getValue();
                                    break;
                                }
                                Trace.e("xyz getbox fail");
                            }
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                Trace.e("getXYZvalue exception", e);
            } finally {
                if (isoFile != null) {
                    isoFile.close();
                }
            }
            return xyzValue;
        } else {
            throw new IllegalStateException("No write permissions to file " + videofilePath);
        }
    }

    /**
     * Returns the creation time of the last mvhd in the first moov, in milliseconds since the
     * epoch. The result starts as the current time, so a file without moov or mvhd, or one that
     * fails to parse, yields the moment of the call rather than an error value.
     */
    public static Long getCreationTime(String videofilePath) throws IOException {
        IsoFile isoFile = null;
        File videofile = new File(videofilePath);
        if (!videofile.exists()) {
            throw new FileNotFoundException("File " + videofilePath + " not exists");
        } else if (videofile.canWrite()) {
            Date creationDate = new Date();
            try {
                isoFile = new IsoFile(new FileDataSourceImpl(videofilePath));
                List<MovieBox> movieBoxes = isoFile.getBoxes(MovieBox.class);
                if (movieBoxes.size() > 0) {
                    MovieBox moovBox = movieBoxes.get(0);
                    moovBox.getBoxes(UserDataBox.class);
                    // With several mvhd boxes the loop keeps the time of the last one.
                    for (MovieHeaderBox mvhd : moovBox.getBoxes(MovieHeaderBox.class)) {
                        creationDate = mvhd.getCreationTime();
                    }
                }
            } catch (IOException | RuntimeException e) {
                Trace.e("getCreateTime exception", e);
            } finally {
                if (isoFile != null) {
                    isoFile.close();
                }
            }
            Trace.d("check creationTime " + creationDate + " | change time to long " + creationDate.getTime());
            // Long.valueOf boxes the primitive result, so the returned object is never null.
            return Long.valueOf(creationDate.getTime());
        } else {
            throw new IllegalStateException("No write permissions to file " + videofilePath);
        }
    }

    /**
     * Rewrites the metadata of a video file in place. A creationDate of -1 leaves every header
     * creation time untouched and also skips rebuilding udta, so only the spherical XML box
     * changes. An xyzValue that is null or empty adds no xyz box, and a null vdisBuf writes a
     * default vdis payload. FileNotFoundException and IllegalStateException are thrown inside the
     * try and are therefore only logged; the method can still throw IOException from the closes in
     * finally.
     */
    public static void writeUserMetadata(String videoFilePath, boolean isSpherical, boolean isStitched, String stitchingSoftware, String projectionType, String xyzValue, int initialViewHeadingDegrees, long creationDate, String modelValue, ByteBuffer vdisBuf) throws IOException {
        FileChannel out = null;
        RandomAccessFile raf = null;
        IsoFile isoFile = null;
        Trace.d(Tag.ML, "writeUserMetadata, videoFilePath: " + videoFilePath + "  bSpherical: " + isSpherical + "  bStitched: " + isStitched + "  stitchingSoftware: " + stitchingSoftware + "  projectionType: " + projectionType);
        try {
            File videoFile = new File(videoFilePath);
            if (!videoFile.exists()) {
                throw new FileNotFoundException("File " + videoFilePath + " not exists");
            } else if (videoFile.canWrite()) {
                isoFile = new IsoFile(new FileDataSourceImpl(videoFilePath));
                // get(0) throws when the file has no moov; the catch logs it and the file is left
                // unchanged.
                MovieBox movieBox = isoFile.getBoxes(MovieBox.class).get(0);
                // The size is captured before any edit, so that the difference after editing gives
                // the number of bytes the file tail must move.
                long originalSize = movieBox.getSize();
                if (creationDate != -1) {
                    for (MovieHeaderBox mvhd : movieBox.getBoxes(MovieHeaderBox.class)) {
                        mvhd.setCreationTime(new Date(creationDate));
                    }
                }
                List<TrackBox> trackBoxes = movieBox.getBoxes(TrackBox.class);
                Trace.d(Tag.ML, "TrackBox number: " + trackBoxes.size());
                for (TrackBox trackBox : trackBoxes) {
                    MediaBox mediaBox = trackBox.getMediaBox();
                    // A track without mdia or hdlr yields a null handler type and is left
                    // untouched apart from the log line.
                    HandlerBox handlerBox = mediaBox != null ? mediaBox.getHandlerBox() : null;
                    String handlerType = handlerBox != null ? handlerBox.getHandlerType() : null;
                    if (handlerType != null) {
                        Trace.d(Tag.ML, "Media Handler Type: " + handlerType);
                    } else {
                        Trace.d(Tag.ML, "Media Handler NULL");
                    }
                    if (handlerType != null) {
                        if (creationDate != -1) {
                            for (TrackHeaderBox tkhd : trackBox.getBoxes(TrackHeaderBox.class)) {
                                tkhd.setCreationTime(new Date(creationDate));
                                Trace.d(Tag.ML, "add tkhd creation time : " + creationDate);
                            }
                            // mediaBox is non-null here, because a non-null handler type can only
                            // come from its handler box.
                            mediaBox.getMediaHeaderBox().setCreationTime(new Date(creationDate));
                            Trace.d(Tag.ML, "add mdhd creation time : " + creationDate);
                        }
                        // Only tracks whose handler is "vide" get the spherical XML; every other
                        // track with a handler receives only the creation times above.
                        if (handlerType.equals("vide")) {
                            // uuid of the spherical video metadata box
                            byte[] rawBytes = new byte[]{(byte) -1, (byte) -52, (byte) -126, (byte) 99, (byte) -8, (byte) 85, (byte) 74, (byte) -109, (byte) -120, (byte) 20, (byte) 88, (byte) 122, (byte) 2, (byte) 82, (byte) 31, (byte) -35};
                            UserBox uuidbox = null;
                            // Only the first uuid box of the track is reused. Its user type is not
                            // compared with rawBytes, so any existing uuid box receives the
                            // spherical XML as its data.
                            if (!trackBox.getBoxes(UserBox.class).isEmpty()) {
                                uuidbox = trackBox.getBoxes(UserBox.class).get(0);
                            }
                            StringBuilder metaXml = new StringBuilder();
                            metaXml.append("<?xml version=\"1.0\"?>");
                            metaXml.append("<rdf:SphericalVideo\nxmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"\nxmlns:GSpherical=\"http://ns.google.com/videos/1.0/spherical/\">");
                            metaXml.append("<GSpherical:Spherical>" + String.valueOf(isSpherical) + "</GSpherical:Spherical>");
                            metaXml.append("<GSpherical:Stitched>" + String.valueOf(isStitched) + "</GSpherical:Stitched>");
                            metaXml.append("<GSpherical:ProjectionType>" + projectionType + "</GSpherical:ProjectionType>");
                            metaXml.append("<GSpherical:StitchingSoftware>" + stitchingSoftware + "</GSpherical:StitchingSoftware>");
                            // Only 0 and 180 produce an InitialViewHeadingDegrees element, with 0
                            // written as the three digits "000"; -1 and every other value leave
                            // the element out.
                            if (initialViewHeadingDegrees != -1) {
                                if (initialViewHeadingDegrees == 0) {
                                    metaXml.append("<GSpherical:InitialViewHeadingDegrees>000</GSpherical:InitialViewHeadingDegrees>");
                                } else if (initialViewHeadingDegrees == 180) {
                                    metaXml.append("<GSpherical:InitialViewHeadingDegrees>180</GSpherical:InitialViewHeadingDegrees>");
                                }
                            }
                            metaXml.append("</rdf:SphericalVideo>");
                            if (uuidbox == null) {
                                Trace.d(Tag.ML, "No uuid.... add one... ");
                                UserBox uuid = new UserBox(rawBytes);
                                // getBytes encodes with the platform default charset, and
                                // projectionType and stitchingSoftware are inserted into the XML
                                // without escaping.
                                uuid.setData(metaXml.toString().getBytes());
                                trackBox.addBox(uuid);
                            } else {
                                Trace.d(Tag.ML, "Has uuid.... Change this one... ");
                                uuidbox.setData(metaXml.toString().getBytes());
                            }
                        }
                    }
                }
                // The udta children are rebuilt from scratch in a fixed order: m360 with value 2,
                // then smta, capm, vdis, and xyz when given. setBoxes replaces the whole child
                // list, so any other boxes that udta held before are dropped.
                if (creationDate != -1) {
                    Trace.d(Tag.ML, "writem360Metadata, making m360 box.");
                    List<Box> list = new ArrayList();
                    M360Box m360Box = new M360Box();
                    m360Box.setValue(2);
                    list.add(m360Box);
                    Trace.d(Tag.ML, "writem360Metadata, making smta box.");
                    list.add(new SmtaBox());
                    Trace.d(Tag.ML, "writem360Metadata, making smta box.");
                    CAPMBox capmB = new CAPMBox();
                    capmB.setProcName(modelValue);
                    list.add(capmB);
                    Trace.d(Tag.ML, "writem360Metadata, making vdis box.");
                    if (vdisBuf != null) {
                        VDISBox vdisB = new VDISBox();
                        vdisB.setData(vdisBuf);
                        list.add(vdisB);
                        Trace.d("vdis meta normal");
                    } else {
                        // The default vdis payload is 40 big-endian ints, 160 bytes, with the
                        // first int 1 and the rest 0. asIntBuffer writes through a view, so
                        // vdisBuf2 keeps position 0 and limit 160 and the whole payload stays
                        // readable for setData.
                        int[] vdis = new int[40];
                        vdis[0] = 1;
                        vdis[1] = 0;
                        ByteBuffer vdisBuf2 = ByteBuffer.allocate(vdis.length * 4);
                        vdisBuf2.asIntBuffer().put(vdis);
                        VDISBox vdisB2 = new VDISBox();
                        vdisB2.setData(vdisBuf2);
                        list.add(vdisB2);
                        Trace.e("vdis meta write 0x0000");
                    }
                    if (xyzValue != null) {
                        if (xyzValue.isEmpty()) {
                            Trace.d(Tag.ML, "writem360Metadata, empty xyz box.");
                        } else {
                            Trace.d(Tag.ML, "writem360Metadata, making xyz box : " + xyzValue);
                            AppleGPSCoordinatesBox xyzB = new AppleGPSCoordinatesBox();
                            xyzB.setValue(xyzValue);
                            list.add(xyzB);
                        }
                    } else {
                        Trace.d(Tag.ML, "writem360Metadata, null xyz box.");
                    }
                    // When moov has no udta, a new one is appended after the existing children;
                    // this grows moov and therefore forces the tail shift below.
                    List<UserDataBox> udtas = movieBox.getBoxes(UserDataBox.class);
                    UserDataBox udta = udtas.isEmpty() ? null : udtas.get(0);
                    if (udta == null) {
                        Trace.d(Tag.ML, "No udta ..... Insert one... ");
                        UserDataBox user = new UserDataBox();
                        user.setBoxes(list);
                        movieBox.addBox(user);
                    } else {
                        udta.setBoxes(list);
                    }
                }
                // Chunk offsets count from the start of the file into mdat, so they need
                // correcting only when mdat lies after moov and moves with it.
                boolean needsOffsetCorrection = needsOffsetCorrection(isoFile);
                Trace.d("Should correct offset: " + needsOffsetCorrection);
                // The offset is read before serialization and reused as the write position,
                // because the new moov must start exactly where the old one did.
                long doubleOpenedDirectSize_offset = movieBox.getOffset();
                long sizeOfMoov = originalSize;
                long sizeDelta = movieBox.getSize() - sizeOfMoov;
                if (needsOffsetCorrection && sizeDelta != 0) {
                    // The correction has to happen before serialization, so that the written stco
                    // or co64 entries already hold the shifted offsets.
                    correctChunkOffsets(movieBox, sizeDelta);
                }
                BetterByteArrayOutputStream bos = new BetterByteArrayOutputStream();
                // The whole moov is serialized into memory and the parser is closed first, because
                // the parser reads from the same file that is about to be rewritten.
                movieBox.getBox(Channels.newChannel(bos));
                isoFile.close();
                // When the size changed, everything after the old moov moves by sizeDelta. For
                // example, a moov at offset 32 with size 1000 that grows by 24 moves the bytes
                // from 1032 on to 1056, where the new 1024-byte moov ends. With no change, the
                // file is simply overwritten in place.
                if (sizeDelta != 0) {
                    out = splitFileAndInsert(videoFile, doubleOpenedDirectSize_offset + originalSize, sizeDelta);
                } else {
                    // Equal sizes mean the new moov covers exactly the old bytes, so a plain
                    // read-write channel is enough; raf is kept so that finally closes it as well.
                    RandomAccessFile raf2 = new RandomAccessFile(videoFile, "rw");
                    out = raf2.getChannel();
                    raf = raf2;
                }
                // splitFileAndInsert leaves its channel at the end of the moved tail, so the
                // position must be reset to the moov start before writing.
                out.position(doubleOpenedDirectSize_offset);
                out.write(ByteBuffer.wrap(bos.getBuffer(), 0, bos.size()));
            } else {
                throw new IllegalStateException("No write permissions to file " + videoFilePath);
            }
        } catch (IOException | RuntimeException e) {
            // Errors, including the missing-file and permission checks above, are logged and not
            // rethrown, so a normal return does not prove the file was changed.
            Trace.e("writeUserMetadata exception", e);
        } finally {
            if (isoFile != null) {
                isoFile.close();
            }
            if (out != null) {
                out.close();
            }
            if (raf != null) {
                raf.close();
            }
        }
    }

    /**
     * Follows the same flow as writeUserMetadata without the spherical XML and without a vdis box:
     * m360 receives m360_type, followed by smta, capm and an optional xyz box. udta is always
     * rebuilt, which replaces all of its previous children.
     */
    public static void writem360Metadata(String videoFilePath, int m360_type, String xyzValue, long creationDate, String modelValue) throws IOException {
        FileChannel out = null;
        RandomAccessFile raf = null;
        IsoFile isoFile = null;
        Trace.d(Tag.ML, "writem360Metadata, videoFilePath: " + videoFilePath + "  m360value: " + m360_type);
        try {
            File videoFile = new File(videoFilePath);
            if (!videoFile.exists()) {
                throw new FileNotFoundException("File " + videoFilePath + " not exists");
            } else if (videoFile.canWrite()) {
                isoFile = new IsoFile(new FileDataSourceImpl(videoFilePath));
                MovieBox movieBox = isoFile.getBoxes(MovieBox.class).get(0);
                long originalSize = movieBox.getSize();
                // The mvhd creation time is set unconditionally here, even for -1, while tkhd and
                // mdhd below are set only when creationDate is not -1.
                for (MovieHeaderBox mvhd : movieBox.getBoxes(MovieHeaderBox.class)) {
                    mvhd.setCreationTime(new Date(creationDate));
                }
                List<TrackBox> trackBoxes = movieBox.getBoxes(TrackBox.class);
                Trace.d(Tag.ML, "TrackBox number: " + trackBoxes.size());
                for (TrackBox trackBox : trackBoxes) {
                    MediaBox mediaBox = trackBox.getMediaBox();
                    HandlerBox handlerBox = mediaBox != null ? mediaBox.getHandlerBox() : null;
                    String handlerType = handlerBox != null ? handlerBox.getHandlerType() : null;
                    if (handlerType != null) {
                        Trace.d(Tag.ML, "Media Handler Type: " + handlerType);
                    } else {
                        Trace.d(Tag.ML, "Media Handler NULL");
                    }
                    if (handlerType != null) {
                        if (creationDate != -1) {
                            for (TrackHeaderBox tkhd : trackBox.getBoxes(TrackHeaderBox.class)) {
                                tkhd.setCreationTime(new Date(creationDate));
                                Trace.d(Tag.ML, "add tkhd creation time : " + creationDate);
                            }
                            mediaBox.getMediaHeaderBox().setCreationTime(new Date(creationDate));
                            Trace.d(Tag.ML, "add mdhd creation time : " + creationDate);
                        }
                    }
                }
                Trace.d(Tag.ML, "writem360Metadata, making m360 box.");
                List<Box> list = new ArrayList();
                M360Box m360Box = new M360Box();
                m360Box.setValue(m360_type);
                list.add(m360Box);
                Trace.d(Tag.ML, "writem360Metadata, making smta box.");
                list.add(new SmtaBox());
                CAPMBox capmBox = new CAPMBox();
                capmBox.setProcName(modelValue);
                list.add(capmBox);
                // A null or empty xyzValue leaves the xyz box out, so a later getXYZValue returns
                // an empty string.
                if (xyzValue == null) {
                    Trace.d(Tag.ML, "writem360Metadata, null xyz box.");
                } else {
                    if (xyzValue.isEmpty()) {
                        Trace.d(Tag.ML, "writem360Metadata, empty xyz box.");
                    } else {
                        Trace.d(Tag.ML, "writem360Metadata, making xyz box : " + xyzValue);
                        AppleGPSCoordinatesBox xyzB = new AppleGPSCoordinatesBox();
                        xyzB.setValue(xyzValue);
                        list.add(xyzB);
                    }
                }
                List<UserDataBox> udtas = movieBox.getBoxes(UserDataBox.class);
                UserDataBox udta = udtas.isEmpty() ? null : udtas.get(0);
                if (udta != null) {
                    udta.setBoxes(list);
                } else {
                    Trace.d(Tag.ML, "No udta ..... Insert one... ");
                    UserDataBox user = new UserDataBox();
                    user.setBoxes(list);
                    movieBox.addBox(user);
                }
                // Chunk offsets are corrected only when moov precedes mdat and its size changed,
                // and always before moov is serialized into bos.
                boolean needsOffsetCorrection = needsOffsetCorrection(isoFile);
                Trace.d("Should correct offset: " + needsOffsetCorrection);
                long doubleOpenedDirectSize_offset = movieBox.getOffset();
                long sizeDelta = movieBox.getSize() - originalSize;
                if (needsOffsetCorrection && sizeDelta != 0) {
                    correctChunkOffsets(movieBox, sizeDelta);
                }
                BetterByteArrayOutputStream bos = new BetterByteArrayOutputStream();
                movieBox.getBox(Channels.newChannel(bos));
                isoFile.close();
                // Example: a moov at offset 40 with size 800 that shrinks by 16 gives a sizeDelta
                // of -16. The tail from 840 moves back to 824, the file is cut by 16 bytes, and
                // the new 784-byte moov is written from 40.
                if (sizeDelta != 0) {
                    out = splitFileAndInsert(videoFile, doubleOpenedDirectSize_offset + originalSize, sizeDelta);
                } else {
                    RandomAccessFile raf2 = new RandomAccessFile(videoFile, "rw");
                    out = raf2.getChannel();
                    raf = raf2;
                }
                out.position(doubleOpenedDirectSize_offset);
                out.write(ByteBuffer.wrap(bos.getBuffer(), 0, bos.size()));
            } else {
                throw new IllegalStateException("No write permissions to file " + videoFilePath);
            }
        } catch (IOException | RuntimeException e) {
            // As in writeUserMetadata, every failure inside the try is only logged.
            Trace.e("writem360Metadata exception", e);
        } finally {
            if (isoFile != null) {
                isoFile.close();
            }
            if (out != null) {
                out.close();
            }
            if (raf != null) {
                raf.close();
            }
        }
    }

    /**
     * Adds correction to every entry of the first stco (co64 when no track has stco) under the
     * first stbl of each track. All chunks inside mdat move by the same amount, so one correction
     * fits every track. For example, an offset of 4096 with a moov grown by 24 becomes 4120.
     */
    private static void correctChunkOffsets(MovieBox movieBox, long correction) {
        List<Box> chunkOffsetBoxes = Path.getPaths((Box) movieBox, "trak/mdia[0]/minf[0]/stbl[0]/stco[0]");
        if (chunkOffsetBoxes.size() == 0) {
            chunkOffsetBoxes = Path.getPaths((Box) movieBox, "trak/mdia[0]/minf[0]/stbl[0]/co64[0]");
        }
        for (Box chunkOffsetBox : chunkOffsetBoxes) {
            // The cast holds because both the stco and co64 paths resolve to mp4parser's
            // ChunkOffsetBox subclasses.
            ChunkOffsetBox chunkOffsetBox2 = (ChunkOffsetBox) chunkOffsetBox;
            long[] offsets = chunkOffsetBox2.getChunkOffsets();
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = offsets[i] + correction;
            }
        }
    }

    // Moves the file content from startPosition on by insertSize bytes (back, cutting the file, when it is negative) and returns a writable channel to the file
    public static FileChannel splitFileAndInsert(File videoFile, long startPosition, long insertSize) throws IOException {
        // The read channel is opened outside the try, so if opening fails nothing else has been
        // created and the exception goes straight to the caller.
        FileChannel fr = new RandomAccessFile(videoFile, "r").getChannel();
        File tmp = null;
        FileChannel tmpw = null;
        FileChannel fw = null;
        try {
            tmp = File.createTempFile("ChangeMetaData", "splitFileAndInsert");
            tmpw = new RandomAccessFile(tmp, "rw").getChannel();
            fr.position(startPosition);
            // Copies every byte from startPosition to the end of the file into the temp file at
            // offset 0. Example: a 5000-byte file with startPosition 1032 gives a 3968-byte tail.
            tmpw.transferFrom(fr, 0, fr.size() - startPosition);
            // fr is closed before the writable channel opens. The close in finally repeats this
            // for the error paths, and closing a channel a second time has no effect.
            fr.close();
            fw = new RandomAccessFile(videoFile, "rw").getChannel();
            // With insertSize 24 the tail is written from 1056 and ends at 5024; with -24 it
            // starts at 1008.
            fw.position(startPosition + insertSize);
            long offset = 0;
            tmpw.position(0);
            do {
                // transferTo may move fewer bytes than requested, so the loop repeats until the
                // whole temp file has been copied, with offset counting the bytes already done.
                offset += tmpw.transferTo(offset, tmpw.size() - offset, fw);
            } while (offset != tmpw.size());
            // When the tail moved back, the last bytes of the old file are stale, and truncating
            // at the end of the copied tail removes them. With insertSize -24 the tail ends at
            // 4976, so the file shrinks from 5000 to 4976; when the tail moved forward, the file
            // already ends there and truncation changes nothing.
            fw.truncate(fw.position());
            Trace.d("transferred" + offset);
        } catch (IOException | RuntimeException e) {
            // On failure the writable channel is closed before rethrowing, since the caller never
            // receives it.
            if (fw != null) {
                fw.close();
            }
            throw e;
        } finally {
            fr.close();
            if (tmpw != null) {
                tmpw.close();
            }
            // The temp file is deleted on every path, after its channel has been closed.
            if (tmp != null) {
                tmp.delete();
            }
        }
        // The caller owns the returned channel, which is positioned at the end of the file, and
        // must close it.
        return fw;
    }

    /**
     * Returns true only when the file has no mvex, has both moov and mdat, and the first moov
     * starts before the first mdat. Only then does growing or shrinking moov move mdat by the same
     * delta and leave absolute chunk offsets stale; with moov after mdat, the media data stays
     * where it was.
     */
    private static boolean needsOffsetCorrection(IsoFile isoFile) {
        // A file with an mvex box under moov returns false without the position check.
        if (Path.getPath(isoFile, "/moov[0]/mvex[0]") != null) {
            return false;
        }
        Box moov = Path.getPath(isoFile, "/moov[0]");
        Box mdat = Path.getPath(isoFile, "/mdat[0]");
        if (moov == null || mdat == null || moov.getOffset() >= mdat.getOffset()) {
            return false;
        }
        return true;
    }

    /**
     * Follows the same steps as writeUserMetadata, with an optional acgy box placed after capm and
     * before vdis; capm is added only when modelValue is not null. With creationDate -1, or with a
     * file that has no tracks, udta is left as it was.
     */
    public static void writeUserMetadataWithACGY(String videoFilePath, boolean isSpherical, boolean isStitched, String stitchingSoftware, String projectionType, String xyzValue, int initialViewHeadingDegrees, long creationDate, String modelValue, ByteBuffer acgyBuf, ByteBuffer vdisBuf) throws IOException {
        FileChannel out = null;
        RandomAccessFile raf = null;
        IsoFile isoFile = null;
        Trace.d(Tag.ML, "writeUserMetadata, videoFilePath: " + videoFilePath + "  bSpherical: " + isSpherical + "  bStitched: " + isStitched + "  stitchingSoftware: " + stitchingSoftware + "  projectionType: " + projectionType);
        try {
            File videoFile = new File(videoFilePath);
            if (!videoFile.exists()) {
                throw new FileNotFoundException("File " + videoFilePath + " not exists");
            } else if (videoFile.canWrite()) {
                isoFile = new IsoFile(new FileDataSourceImpl(videoFilePath));
                MovieBox movieBox = isoFile.getBoxes(MovieBox.class).get(0);
                long originalSize = movieBox.getSize();
                if (creationDate != -1) {
                    for (MovieHeaderBox mvhd : movieBox.getBoxes(MovieHeaderBox.class)) {
                        mvhd.setCreationTime(new Date(creationDate));
                    }
                }
                List<TrackBox> trackBoxes = movieBox.getBoxes(TrackBox.class);
                Trace.d(Tag.ML, "TrackBox number: " + trackBoxes.size());
                for (TrackBox trackBox : trackBoxes) {
                    MediaBox mediaBox = trackBox.getMediaBox();
                    HandlerBox handlerBox = mediaBox != null ? mediaBox.getHandlerBox() : null;
                    String handlerType = handlerBox != null ? handlerBox.getHandlerType() : null;
                    if (handlerType != null) {
                        Trace.d(Tag.ML, "Media Handler Type: " + handlerType);
                    } else {
                        Trace.d(Tag.ML, "Media Handler NULL");
                    }
                    if (handlerType != null) {
                        if (creationDate != -1) {
                            for (TrackHeaderBox tkhd : trackBox.getBoxes(TrackHeaderBox.class)) {
                                tkhd.setCreationTime(new Date(creationDate));
                                Trace.d(Tag.ML, "add tkhd creation time : " + creationDate);
                            }
                            mediaBox.getMediaHeaderBox().setCreationTime(new Date(creationDate));
                            Trace.d(Tag.ML, "add mdhd creation time : " + creationDate);
                        }
                        if (handlerType.equals("vide")) {
                            // uuid of the spherical video metadata box
                            byte[] rawBytes = new byte[]{(byte) -1, (byte) -52, (byte) -126, (byte) 99, (byte) -8, (byte) 85, (byte) 74, (byte) -109, (byte) -120, (byte) 20, (byte) 88, (byte) 122, (byte) 2, (byte) 82, (byte) 31, (byte) -35};
                            UserBox uuidbox = null;
                            if (!trackBox.getBoxes(UserBox.class).isEmpty()) {
                                uuidbox = trackBox.getBoxes(UserBox.class).get(0);
                            }
                            StringBuilder metaXml = new StringBuilder();
                            metaXml.append("<?xml version=\"1.0\"?>");
                            metaXml.append("<rdf:SphericalVideo\nxmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"\nxmlns:GSpherical=\"http://ns.google.com/videos/1.0/spherical/\">");
                            metaXml.append("<GSpherical:Spherical>" + String.valueOf(isSpherical) + "</GSpherical:Spherical>");
                            metaXml.append("<GSpherical:Stitched>" + String.valueOf(isStitched) + "</GSpherical:Stitched>");
                            metaXml.append("<GSpherical:ProjectionType>" + projectionType + "</GSpherical:ProjectionType>");
                            metaXml.append("<GSpherical:StitchingSoftware>" + stitchingSoftware + "</GSpherical:StitchingSoftware>");
                            if (initialViewHeadingDegrees != -1) {
                                if (initialViewHeadingDegrees == 0) {
                                    metaXml.append("<GSpherical:InitialViewHeadingDegrees>000</GSpherical:InitialViewHeadingDegrees>");
                                } else if (initialViewHeadingDegrees == 180) {
                                    metaXml.append("<GSpherical:InitialViewHeadingDegrees>180</GSpherical:InitialViewHeadingDegrees>");
                                }
                            }
                            metaXml.append("</rdf:SphericalVideo>");
                            if (uuidbox == null) {
                                Trace.d(Tag.ML, "No uuid.... add one... ");
                                UserBox uuid = new UserBox(rawBytes);
                                uuid.setData(metaXml.toString().getBytes());
                                trackBox.addBox(uuid);
                            } else {
                                Trace.d(Tag.ML, "Has uuid.... Change this one... ");
                                uuidbox.setData(metaXml.toString().getBytes());
                            }
                        }
                    }
                    // Runs once per track, whatever its handler. The first pass appends a new udta
                    // when moov has none, and each later pass finds that udta and replaces its
                    // children with a freshly built list of the same boxes.
                    if (creationDate != -1) {
                        Trace.d(Tag.ML, "writem360Metadata, making m360 box.");
                        List<Box> list = new ArrayList();
                        M360Box m360Box = new M360Box();
                        m360Box.setValue(2);
                        list.add(m360Box);
                        Trace.d(Tag.ML, "writem360Metadata, making smta box.");
                        list.add(new SmtaBox());
                        Trace.d(Tag.ML, "writem360Metadata, making capm box.");
                        if (modelValue != null) {
                            CAPMBox capmBox = new CAPMBox();
                            capmBox.setProcName(modelValue);
                            list.add(capmBox);
                        }
                        Trace.d(Tag.ML, "writem360Metadata, making acgy box.");
                        // A null acgyBuf leaves the acgy box out entirely, whereas a null vdisBuf
                        // below is replaced by the default payload.
                        if (acgyBuf != null) {
                            ACGYBox acgyBox = new ACGYBox();
                            acgyBox.setData(acgyBuf);
                            list.add(acgyBox);
                        }
                        Trace.d(Tag.ML, "writem360Metadata, making vdis box.");
                        if (vdisBuf != null) {
                            VDISBox vdisBox = new VDISBox();
                            vdisBox.setData(vdisBuf);
                            list.add(vdisBox);
                            Trace.d("vdis meta normal");
                        } else {
                            // The same 160-byte default as in writeUserMetadata: the first int is
                            // 1, the others are 0, and the buffer keeps position 0.
                            int[] vdis = new int[40];
                            vdis[0] = 1;
                            vdis[1] = 0;
                            ByteBuffer vdisBuf2 = ByteBuffer.allocate(vdis.length * 4);
                            vdisBuf2.asIntBuffer().put(vdis);
                            VDISBox vdisB = new VDISBox();
                            vdisB.setData(vdisBuf2);
                            list.add(vdisB);
                            Trace.e("vdis meta write 0x0000");
                        }
                        if (xyzValue != null) {
                            if (xyzValue.isEmpty()) {
                                Trace.d(Tag.ML, "writem360Metadata, empty xyz box.");
                            } else {
                                Trace.d(Tag.ML, "writem360Metadata, making xyz box : " + xyzValue);
                                AppleGPSCoordinatesBox xyzB = new AppleGPSCoordinatesBox();
                                xyzB.setValue(xyzValue);
                                list.add(xyzB);
                            }
                        } else {
                            Trace.d(Tag.ML, "writem360Metadata, null xyz box.");
                        }
                        List<UserDataBox> udtas = movieBox.getBoxes(UserDataBox.class);
                        UserDataBox udta = udtas.isEmpty() ? null : udtas.get(0);
                        if (udta == null) {
                            Trace.d(Tag.ML, "No udta ..... Insert one... ");
                            UserDataBox user = new UserDataBox();
                            user.setBoxes(list);
                            movieBox.addBox(user);
                        } else {
                            udta.setBoxes(list);
                        }
                    }
                }
                // From here the method matches writeUserMetadata. It compares the moov size with
                // the one captured before editing, corrects chunk offsets when moov precedes mdat,
                // and serializes moov. It then closes the parser and shifts the tail or overwrites
                // in place at the old moov offset.
                boolean needsOffsetCorrection = needsOffsetCorrection(isoFile);
                Trace.d("Should correct offset: " + needsOffsetCorrection);
                long doubleOpenedDirectSize_offset = movieBox.getOffset();
                long sizeOfMoov = originalSize;
                long sizeDelta = movieBox.getSize() - sizeOfMoov;
                if (needsOffsetCorrection && sizeDelta != 0) {
                    correctChunkOffsets(movieBox, sizeDelta);
                }
                BetterByteArrayOutputStream bos = new BetterByteArrayOutputStream();
                movieBox.getBox(Channels.newChannel(bos));
                isoFile.close();
                if (sizeDelta != 0) {
                    out = splitFileAndInsert(videoFile, doubleOpenedDirectSize_offset + originalSize, sizeDelta);
                } else {
                    RandomAccessFile raf2 = new RandomAccessFile(videoFile, "rw");
                    out = raf2.getChannel();
                    raf = raf2;
                }
                // The position is set on both paths, because the channel from splitFileAndInsert
                // ends at the end of the file.
                out.position(doubleOpenedDirectSize_offset);
                out.write(ByteBuffer.wrap(bos.getBuffer(), 0, bos.size()));
            } else {
                throw new IllegalStateException("No write permissions to file " + videoFilePath);
            }
        } catch (IOException | RuntimeException e) {
            // Like the other writers, this method only logs errors, including the missing-file and
            // permission checks, so callers cannot tell from a normal return whether the file
            // changed.
            Trace.e("writeUserMetadataWithACGY exception", e);
        } finally {
            if (isoFile != null) {
                isoFile.close();
            }
            if (out != null) {
                out.close();
            }
            if (raf != null) {
                raf.close();
            }
        }
    }
}
