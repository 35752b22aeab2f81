/*
 * Checks TcbusFileUtil's file typing by name alone and by leading bytes plus name, its coarse
 * categories, and its hash helpers against fixed digests. It also checks how THashUtils assigns a
 * user to a gateway. typeOf turns a hex string into a stream, so each header case fits on one
 * line.
 */
package com.sytenix.timclientlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/**
 * File types from names and headers, and the hashes.
 */
public class FileAndHashTest {

    /**
     * Each pair of hex digits becomes one byte, so 20 digits give 10 bytes, and "ff" becomes
     * (byte) 255, that is -1.
     */
    private static String typeOf(String hexHeader, String name) {
        byte[] bytes = new byte[hexHeader.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexHeader.substring(2 * i, 2 * i + 2), 16);
        }
        return TcbusFileUtil.getFileType(new ByteArrayInputStream(bytes), name);
    }

    @Test
    public void typesComeFromTheNameAndTheHeader() {
        // The case of the extension does not matter: 1213.JPEG gives jpeg.
        assertEquals("jpeg", TcbusFileUtil.getFileType("1213.JPEG"));
        assertEquals("pptx", TcbusFileUtil.getFileType("deck.pptx"));
        assertEquals("docx", TcbusFileUtil.getFileType("letter.docx"));
        assertNull(TcbusFileUtil.getFileType("tool.exe"));

        assertEquals("png", typeOf("89504e470d0a1a0a0000", "a.png"));
        assertEquals("jpg", typeOf("ffd8ffe000104a464946", "a.jpg"));
        assertEquals("jpeg", typeOf("ffd8ffe000104a464946", "a.jpeg"));
        // The same header is given for xls, ppt and doc, so the name decides which one is
        // reported.
        assertEquals("xls", typeOf("d0cf11e0a1b11ae10000", "sheet.xls"));
        assertEquals("ppt", typeOf("d0cf11e0a1b11ae10000", "deck.ppt"));
        assertEquals("doc", typeOf("d0cf11e0a1b11ae10000", "letter.doc"));
        assertEquals("pdf", typeOf("255044462d312e340a25", "a.pdf"));
        // The longer of two matching headers wins.
        assertEquals("docx", typeOf("504b0304140006000800", "letter.docx"));
        assertEquals("m4a", typeOf("00000020667479704d34", "a.m4a"));
        assertEquals("txt", typeOf("68656c6c6f20776f726c", "notes.txt"));
        // A renamed file is known by its header.
        assertEquals("png", typeOf("89504e470d0a1a0a0000", "photo.jpg"));
        // The header decides over a .jpg name, yet the same header under a .exe name gives null.
        assertNull(typeOf("89504e470d0a1a0a0000", "photo.exe"));

        assertEquals("img", TcbusFileUtil.judgeType("png"));
        // pdf is grouped as txt, and an unknown type falls back to file.
        assertEquals("txt", TcbusFileUtil.judgeType("pdf"));
        assertEquals("audio", TcbusFileUtil.judgeType("mp3"));
        assertEquals("file", TcbusFileUtil.judgeType("exe"));
    }

    @Test
    public void hashesAreStable() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", TcbusFileUtil.md5Encode("abc"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", TcbusFileUtil.md5Encode("a"));
        // md5 gives the same digest as md5Encode, in upper case.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", TcbusFileUtil.md5("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", TcbusFileUtil.shaEncode("abc"));
        // The hash key of abc is expected to be the MD5 of the SHA-1 hex string asserted just
        // above.
        assertEquals(TcbusFileUtil.md5Encode("a9993e364706816aba3e25717850c26c9cd0d89d"), TcbusFileUtil.getHashKey("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", TStringUtils.getSHA256StrJava("abc"));
    }

    @Test
    public void aUserKeepsItsGateway() {
        String[] gateways = {"gw/0", "gw/1", "gw/2"};
        THashUtils.initGateWayServer(gateways);
        String first = THashUtils.getGateWayServer("7000001_visitor");
        // A fresh but equal array must give the same gateway, so the choice follows the list
        // contents, not the array instance.
        THashUtils.initGateWayServer(gateways.clone());
        assertEquals(first, THashUtils.getGateWayServer("7000001_visitor"));
        java.util.Set<String> used = new java.util.HashSet<>();
        for (int i = 0; i < 30; i++) {
            used.add(THashUtils.getGateWayServer("user" + i));
        }
        // Thirty user ids are expected to cover all three gateways.
        assertEquals(3, used.size());
        THashUtils.initGateWayServer(new String[0]);
        // With no gateways the lookup gives an empty string.
        assertEquals("", THashUtils.getGateWayServer("7000001_visitor"));
    }
}
