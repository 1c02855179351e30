/*
 * Keeps string key-value pairs encrypted, both in memory and in a hidden file on external storage,
 * plus a list of premium watch faces stored under one key. The constructor builds the ciphers from
 * a SHA-256 hash of secureKey before loading the file. Every lookup encrypts the key name with the
 * ECB cipher, which gives the same output each time for the same name, so a name finds its stored
 * entry. Each put or remove rewrites the whole file from the map. Without the external-storage
 * write permission nothing is read or written, and the map lives only in memory.
 */
package com.peltera.watchface.brushedmetal.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;

import com.peltera.watchface.brushedmetal.data.PremiumWatchFace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PelteraData {
    private final String TAG = "PelteraData";

    private Context context;
    private File folderPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "AcmeFaces/.Data/");
    private File pelteraDataFile;

    private static final String CHARSET = "UTF-8";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final String SECRET_KEY_HASH_TRANSFORMATION = "SHA-256";
    private final boolean encryptKeys = true;

    private final Cipher writer;
    private final Cipher reader;
    private final Cipher keyWriter;

    private Map<String, String> pelteraMap;

    public PelteraData(Context context, String file, String secureKey) throws PelteraDataException {
        try {
            writer = Cipher.getInstance(TRANSFORMATION);
            reader = Cipher.getInstance(TRANSFORMATION);
            if (encryptKeys) {
                keyWriter = Cipher.getInstance(KEY_TRANSFORMATION);
            } else {
                keyWriter = null;
            }
            this.context = context;
            initCiphers(secureKey);
            initalizeData(file);
        } catch (GeneralSecurityException e) {
            // Both checked exceptions are wrapped in the unchecked PelteraDataException, so
            // callers need not declare them.
            throw new PelteraDataException(e);
        } catch (UnsupportedEncodingException e) {
            throw new PelteraDataException(e);

        }
    }

    private void initalizeData(String file) {
        pelteraMap = new HashMap<>();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (!folderPath.exists()) {
                folderPath.mkdirs();
            }
            // The file name gains a leading dot and the .den ending, so "prefs" becomes
            // ".prefs.den".
            pelteraDataFile = new File(folderPath, "." + file + ".den");
            getDataFile();
        }
    }

    private void getDataFile() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (pelteraDataFile.exists()) {
                try {
                    BufferedReader br = new BufferedReader(new FileReader(pelteraDataFile));
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Base64 output never contains '_' or '-', so "_-_" splits each line into
                        // exactly the stored key and value. A line without it throws, which is
                        // caught and ends the read, keeping only the earlier lines.
                        String[] strings = line.split("_-_");
                        pelteraMap.put(strings[0], strings[1]);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void writeDataFile() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            try {
                // Rewrites the file from scratch with one entry per line. NO_WRAP Base64 keeps
                // each key and value on a single line.
                FileWriter writer = new FileWriter(pelteraDataFile);
                for (Map.Entry<String, String> entry : pelteraMap.entrySet()) {
                    writer.append(entry.getKey()).append("_-_").append(entry.getValue()).append("\n");
                }
                writer.flush();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void initCiphers(String secureKey) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException {
        // Both value ciphers share the key and IV, so reader can undo writer. The ECB key cipher
        // takes no IV.
        IvParameterSpec ivSpec = getIv();
        SecretKeySpec secretKey = getSecretKey(secureKey);
        writer.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        reader.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
        if (encryptKeys) {
            keyWriter.init(Cipher.ENCRYPT_MODE, secretKey);
        }
    }

    protected IvParameterSpec getIv() {
        // The IV length follows the cipher block size, 16 bytes for AES, copied from the start of
        // a fixed literal. Since doFinal returns a cipher to this initial state, every value is
        // encrypted with the same IV.
        byte[] iv = new byte[writer.getBlockSize()];
        System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, iv, 0, writer.getBlockSize());
        return new IvParameterSpec(iv);
    }

    protected SecretKeySpec getSecretKey(String key) throws UnsupportedEncodingException,
            NoSuchAlgorithmException {
        byte[] keyBytes = createKeyBytes(key);
        return new SecretKeySpec(keyBytes, TRANSFORMATION);
    }

    protected byte[] createKeyBytes(String key) throws UnsupportedEncodingException,
            NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(SECRET_KEY_HASH_TRANSFORMATION);
        md.reset();
        // SHA-256 yields 32 bytes, so a secureKey of any length gives a 256-bit AES key.
        byte[] keyBytes = md.digest(key.getBytes("UTF-8"));
        return keyBytes;
    }

    public void putString(String key, String value) throws PelteraDataException {
        String secureValueEncoded = encrypt(value, writer);
        // The map holds only encrypted forms: Base64 of the encrypted key name maps to Base64 of
        // the encrypted value.
        pelteraMap.put(toKey(key), secureValueEncoded);

        writeDataFile();
    }

    public boolean containsKey(String key){
        return pelteraMap.containsKey(toKey(key));
    }

    public void removeValue(String key){
        pelteraMap.remove(toKey(key));
        writeDataFile();
    }

    public String getString(String key) throws PelteraDataException {
        if (pelteraMap.containsKey(toKey(key))) {
            String securedEncodedValue = pelteraMap.get(toKey(key));

            return decrypt(securedEncodedValue);
        } else {
            // An absent key gives null, and a stored value that fails to decrypt throws
            // PelteraDataException.
            return null;
        }
    }

    public void putPremiumFace(PremiumWatchFace premiumWatchFace) {
        String premiumWatchfaceString = "";
        if (pelteraMap != null) {
            if (pelteraMap.get(toKey("PremiumWatchFaces")) != null) {
                premiumWatchfaceString = decrypt(pelteraMap.get(toKey("PremiumWatchFaces")));
            }
            // Membership is a substring test on the decrypted list, and new entries are joined
            // with "_". An empty list plus A gives A's toString, and adding B then appends "_" and
            // B's toString.
            if (!premiumWatchfaceString.contains(premiumWatchFace.getPackageName())) {
                String newString;
                if (premiumWatchfaceString.equals("")) {
                    newString = premiumWatchFace.toString();
                } else {
                    newString = premiumWatchfaceString + "_" + premiumWatchFace.toString();
                }
                pelteraMap.put(toKey("PremiumWatchFaces"), encrypt(newString, writer));
                writeDataFile();
            }
        }
    }

    public void removePremiumWatchFace(String packageName) {
        if (pelteraMap != null) {
            if (pelteraMap.containsKey(toKey("PremiumWatchFaces"))) {
                String premiumWatchfaceString = decrypt(pelteraMap.get(toKey("PremiumWatchFaces")));
                if (premiumWatchfaceString.contains(packageName)) {
                    // Every kept segment is followed by "_", so removing B from "A_B" leaves "A_".
                    // A later put then produces "A__C", whose empty middle segment getPremiumFaces
                    // skips.
                    String[] faces = premiumWatchfaceString.split("_");
                    StringBuilder stringBuilder = new StringBuilder();
                    for (String face : faces) {
                        if (!face.contains(packageName)) {
                            stringBuilder.append(face).append("_");
                        }
                    }

                    pelteraMap.put(toKey("PremiumWatchFaces"), encrypt(stringBuilder.toString(), writer));
                    writeDataFile();
                }
            }
        }
    }

    public boolean containsPremiumWatchFace(String packageName) {
        if (pelteraMap != null) {
            return pelteraMap.get(toKey("PremiumWatchFaces")) != null && decrypt(pelteraMap.get(toKey("PremiumWatchFaces"))).contains(packageName);
        }
        return false;
    }

    public Map<String, PremiumWatchFace> getPremiumFaces() {
        Map<String, PremiumWatchFace> premiumWatchFaceMap = new HashMap<>();
        if (pelteraMap != null) {
            if (pelteraMap.containsKey(toKey("PremiumWatchFaces"))) {
                String[] strings = decrypt(pelteraMap.get(toKey("PremiumWatchFaces"))).split("_");
                for (String s : strings) {
                    // Removals leave empty segments behind
                    if (s.isEmpty()) {
                        continue;
                    }
                    // Each entry must split on commas into at least three parts: the first is used
                    // as the map key and the third is parsed as a long. A duplicate first part
                    // keeps the later entry.
                    String[] face = s.split(",");
                    premiumWatchFaceMap.put(face[0], new PremiumWatchFace(face[0], face[1], Long.parseLong(face[2])));
                }
            }
        }
        return premiumWatchFaceMap;
    }

    public void clear() {
        // Empties only the in-memory map. The file keeps its contents until the next put or remove
        // rewrites it from the map.
        pelteraMap.clear();
    }

    private String toKey(String key) {
        // encryptKeys is a constant true, so keys always pass through keyWriter.
        return encryptKeys ? encrypt(key, keyWriter) : key;
    }

    protected String encrypt(final String value, Cipher writer) throws PelteraDataException {
        byte[] secureValue;
        try {
            secureValue = convert(writer, value.getBytes(CHARSET));
        } catch (UnsupportedEncodingException e) {
            throw new PelteraDataException(e);
        }
        // Encoding turns the cipher bytes into text for the map and the file, and decrypt reverses
        // these steps in the opposite order.
        String secureValueEncoded = Base64.encodeToString(secureValue, Base64.NO_WRAP);
        return secureValueEncoded;
    }

    protected String decrypt(final String securedEncodedValue) {
        try {
            byte[] securedValue = Base64.decode(securedEncodedValue, Base64.NO_WRAP);
            byte[] value = convert(reader, securedValue);
            return new String(value, CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new PelteraDataException(e);
        }
    }

    private static byte[] convert(Cipher cipher, byte[] bs) throws PelteraDataException {
        try {
            // Any cipher failure, such as bad padding from a wrong key, surfaces as
            // PelteraDataException.
            return cipher.doFinal(bs);
        } catch (Exception e) {
            throw new PelteraDataException(e);
        }
    }

    public static class PelteraDataException extends RuntimeException {
        public PelteraDataException(Throwable e) {
            super(e);
        }
    }
}
