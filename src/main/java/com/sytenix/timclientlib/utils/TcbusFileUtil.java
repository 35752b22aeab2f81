/*
 * Works out a file's type from its name and first bytes, sorts types into broad categories, and
 * hashes strings. getFileRealType opens a file and hands its stream to getFileType. getFileType
 * accepts only suffixes listed in FILE_TYPE_MAP_NEW, reads a ten-byte header and hex-encodes it
 * with bytesToHexString. It then takes the first matching entry of FILE_TYPE_MAP and refines the
 * result from the name. judgeType maps a type to img, txt, audio or file, and getHashKey chains
 * shaEncode into md5Encode.
 */
package com.sytenix.timclientlib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public class TcbusFileUtil {
    /**
     * Keys in descending order, where a key comes before any key that is its prefix, so the
     * longest matching header wins, such as docx over zip and m4a over mp4.
     */
    private static final Map<String, String> FILE_TYPE_MAP = new TreeMap<>(Collections.reverseOrder(String.CASE_INSENSITIVE_ORDER));
    /**
     * Suffixes accepted by getFileType; each key and value is the same lowercase name, so one
     * lookup both checks and normalises the suffix.
     */
    private static final Map<String, String> FILE_TYPE_MAP_NEW = new HashMap<>();
    /**
     * Disjoint sets that judgeType uses to sort a type into img, txt or audio.
     */
    private static final Set<String> FILE_TYPE_IMG = new HashSet<>();
    private static final Set<String> FILE_TYPE_MP4 = new HashSet<>();
    private static final Set<String> FILE_TYPE_TXT = new HashSet<>();

    static {
        FILE_TYPE_MAP.put("FFD8FF","jpeg");// JPEG (jpg)
        FILE_TYPE_MAP.put("89504E47","png");// PNG (png)
        FILE_TYPE_MAP.put("47494638","gif");// GIF (gif)
        FILE_TYPE_MAP.put("49492a00","tif");// TIFF (tif)
        FILE_TYPE_MAP.put("d0cf11e0a1b11ae10000","doc");// Windows Word文档 (doc)

        FILE_TYPE_MAP.put("255044462D312E","pdf");// Adobe Acrobat (pdf)
        FILE_TYPE_MAP.put("504b0304140006000800","docx");// Microsoft Word (docx)

        FILE_TYPE_MAP.put("000000","mp4");// mp4
        FILE_TYPE_MAP.put("49443303000000002176","mp3");//mp3
        FILE_TYPE_MAP.put("3026b2758e66cf11a6d9","wmv");//wmv,asf
        FILE_TYPE_MAP.put("52494646","wav");//wav
        FILE_TYPE_MAP.put("1a45dfa","wav");//wav
        FILE_TYPE_MAP.put("2321414d","amr");// amr
        FILE_TYPE_MAP.put("00000020667479704d34412000000000","m4a");//m4a

        FILE_TYPE_MAP.put("504B0304","zip");//zip
        FILE_TYPE_MAP.put("52617221","rar");//rar

        FILE_TYPE_MAP_NEW.put("jpeg","jpeg");//jpeg
        FILE_TYPE_MAP_NEW.put("jpg","jpg");//jpg
        FILE_TYPE_MAP_NEW.put("png","png");//png
        FILE_TYPE_MAP_NEW.put("gif","gif");//gif
        FILE_TYPE_MAP_NEW.put("tif","tif");//tif
        FILE_TYPE_MAP_NEW.put("doc","doc");//doc
        FILE_TYPE_MAP_NEW.put("xls","xls");//xls
        FILE_TYPE_MAP_NEW.put("ppt","ppt");//ppt

        FILE_TYPE_MAP_NEW.put("pdf","pdf");//pdf
        FILE_TYPE_MAP_NEW.put("docx","docx");//docx
        FILE_TYPE_MAP_NEW.put("xlsx","xlsx");//xlsx
        FILE_TYPE_MAP_NEW.put("pptx","pptx");//pptx
        FILE_TYPE_MAP_NEW.put("rar","rar");//rar
        FILE_TYPE_MAP_NEW.put("zip","zip");//zip
        FILE_TYPE_MAP_NEW.put("txt","txt");//txt

        FILE_TYPE_MAP_NEW.put("mp4","mp4");//mp4
        FILE_TYPE_MAP_NEW.put("mp3","mp3");//mp3
        FILE_TYPE_MAP_NEW.put("wmv","wmv");//wmv
        FILE_TYPE_MAP_NEW.put("avi","avi");//avi
        FILE_TYPE_MAP_NEW.put("wav","wav");//wav
        FILE_TYPE_MAP_NEW.put("amr","amr");//amr
        FILE_TYPE_MAP_NEW.put("m4a","m4a");//m4a

        List<String> imgList = new ArrayList<>();
        imgList.add("jpeg");
        imgList.add("jpg");
        imgList.add("png");
        imgList.add("gif");
        imgList.add("tif");
        imgList.add("jpg");
        FILE_TYPE_IMG.addAll(imgList);

        List<String> mp4List = new ArrayList<>();
        mp4List.add("mp4");
        mp4List.add("mp3");
        mp4List.add("wmv");
        mp4List.add("wav");
        mp4List.add("amr");
        mp4List.add("avi");
        mp4List.add("m4a");
        FILE_TYPE_MP4.addAll(mp4List);

        List<String> txtList = new ArrayList<>();
        txtList.add("doc");
        txtList.add("xls");
        txtList.add("docx");
        txtList.add("xlsx");
        txtList.add("ppt");
        txtList.add("pptx");
        txtList.add("zip");
        txtList.add("pdf");
        txtList.add("rar");
        txtList.add("txt");
        FILE_TYPE_TXT.addAll(txtList);

    }

    private TcbusFileUtil(){}

    /**
     * 根据文件头判断文件的真实类型
     */
    public static String getFileRealType(File file) throws Exception {
        // The stream is closed when getFileType returns or throws; a missing file throws
        // FileNotFoundException to the caller.
        try (InputStream inputStream = new FileInputStream(file)) {
            System.out.println(file.getName());
            return getFileType(inputStream,file.getName());
        }
    }

    public static String getFileType(String originalFilename) {
        // 获取文件后缀，转小写
        String substring = originalFilename.substring(originalFilename.lastIndexOf(".") + 1).toLowerCase();
        return FILE_TYPE_MAP_NEW.get(substring);
    }

    public static String getFileType(InputStream is, String originalFilename) {
        String _type = null;
        // 获取文件后缀，转小写
        String substring = originalFilename.substring(originalFilename.lastIndexOf(".") + 1).toLowerCase();
        // An unlisted suffix returns null before any byte is read, whatever the content.
        if (FILE_TYPE_MAP_NEW.get(substring)==null) return null;

        try {
            byte[] b = new byte[10];
            // Nothing is matched when nothing was read. A file shorter than 10 bytes leaves
            // trailing zeros, which still get compared.
            int read = is.read(b, 0, b.length);
            String fileCode = bytesToHexString(b);
            System.out.println(fileCode);
            Iterator<String> keyIter = FILE_TYPE_MAP.keySet().iterator();
            while (read > 0 && keyIter.hasNext()) {
                String key = keyIter.next();
                // Matching works either way round. A short key, such as the three-byte one,
                // matches any header that begins with it, and a key longer than the 20 hex digits
                // read matches when its start equals them.
                if (key.toLowerCase().startsWith(fileCode.toLowerCase()) || fileCode.toLowerCase().startsWith(key.toLowerCase())) {
                    _type = FILE_TYPE_MAP.get(key);
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Headers cannot tell some formats apart, so the name picks the variant: a doc header in a
        // file whose name contains xls becomes xls, a docx header with xlsx in the name becomes
        // xlsx, and so on. These checks search the whole name, not only the suffix.
        if (originalFilename.contains("xls")&&"doc".equals(_type)){
            _type="xls";
        }
        if (originalFilename.contains("ppt")&&"doc".equals(_type)){
            _type="ppt";
        }
        if (originalFilename.contains("xlsx")&&"docx".equals(_type)){
            _type="xlsx";
        }
        if (originalFilename.contains("pptx")&&"docx".equals(_type)){
            _type="pptx";
        }
        if (originalFilename.contains("jpg")&&"jpeg".equals(_type)){
            _type="jpg";
        }
        // Text files have no header entry, so for a name containing txt, no match means txt.
        if (originalFilename.contains("txt")&&Objects.isNull(_type)){
            _type = "txt";
        }
        if (originalFilename.contains("avi")&&"wav".equals(_type)){
            _type = "avi";
        }

        return _type;
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        // Null or empty input gives null, not an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads single-digit bytes, so 0x0A becomes "0a" and every byte takes two lowercase
            // characters.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 校验文件类型
     */
    public static String judgeType(String fileTpye){
        // A null or unlisted type falls through to "file". The sets share no member, so the order
        // of the checks does not change the result.
        if (FILE_TYPE_IMG.contains(fileTpye)){
            return "img";
        }
        if (FILE_TYPE_TXT.contains(fileTpye)){
            return "txt";
        }
        if (FILE_TYPE_MP4.contains(fileTpye)){
            return "audio";
        }
        return "file";// 其他一律按文件校验
    }

    /**
     * 根据文件名称生成唯一Hash码
     */
    public static String getHashKey(String str){
        try {
            // The SHA-1 hex of the input is hashed again with MD5, giving 32 lowercase hex
            // characters. A null input or any exception is printed and gives null.
            return md5Encode(shaEncode(str));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 实现MD5加密
     */
    public static String md5(String input) {
        // Returns an empty string if hashing fails. Unlike md5Encode, the hex is uppercase and the
        // bytes use the platform default charset.
        String md5 = "";
        try{
            MessageDigest mDMd5 = MessageDigest.getInstance("MD5");
            byte[] bytes =  mDMd5.digest(input.getBytes());
            md5 = printHexBinary(bytes);
        }catch (Exception e){

        }
        return  md5;
    }

    private static final char[] hexCode = "0123456789ABCDEF".toCharArray();

    public static String printHexBinary(byte[] data) {
        StringBuilder r = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The mask after the shift drops the sign bits, so byte -1 gives "FF" instead of a
            // negative index.
            r.append(hexCode[(b >> 4) & 0xF]);
            r.append(hexCode[(b & 0xF)]);
        }
        return r.toString();
    }

    /**
     * MD5加码 生成32位md5码
     */
    public static String md5Encode(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            // BigInteger drops leading zeros, so a digest whose first byte is 0x0a prints 31
            // digits, and the loop adds one 0 to restore 32.
            String md5code = new BigInteger(1, md.digest()).toString(16);
            while (md5code.length() < 32) {
                md5code = "0" + md5code;
            }
            return md5code;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String shaEncode(String inStr) throws Exception {
        MessageDigest sha = null;
        try {
            // If the algorithm is missing, this prints the error and returns an empty string
            // instead of throwing.
            sha = MessageDigest.getInstance("SHA");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }

        byte[] byteArray = inStr.getBytes("UTF-8");
        byte[] md5Bytes = sha.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // Uses the same two-digit lowercase padding as bytesToHexString over the 20-byte SHA-1
            // digest, giving 40 characters.
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    /**
     * Returns the live set, so callers can change what judgeType treats as an image.
     */
    public static Set<String> getFileTypeImg() {
        return FILE_TYPE_IMG;
    }


    /**
     * Manual check that prints the header-based type of a sample file, the name-based type of
     * "1213.JPEG" and a hash key.
     */
    public static void main(String[] args) throws Exception {
        // 获取文件绝对路径
        File file = new File("/home/sample/projects/demo/1592990385679.wav");
        // 获取真实文件格式
        System.out.println(getFileRealType(file));
        String fileType = getFileType("1213.JPEG");
        System.out.println(fileType);
        System.out.println("-----------------------------------------");
        System.out.println(getHashKey("12312121"));
    }
}
