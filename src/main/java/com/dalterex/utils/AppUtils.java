/*
 * Helpers over shared AppConfig state. They convert digits to Persian script and scale dp with the
 * system density. They look up entries in AppConfig.categories, two of them treating parent id 0
 * as top level. They also build a device code from the SHA-256 hash of a package's signing
 * certificate. getDeviceCode depends on AppConfig.shuffleIndices and shuffleOffsets being filled
 * and on getSignatureHash returning a full hash.
 */
package com.dalterex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;

import com.dalterex.b0.page.Category;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppUtils {
    /**
     * Maps each decimal digit to its Extended Arabic-Indic (Persian) form. The minus sign of a
     * negative number matches no case and is dropped, so -12 gives "۱۲".
     */
    public static String toPersianDigits(int englishDigits) {
        StringBuilder persianDigits = new StringBuilder();
        for (char c : String.valueOf(englishDigits).toCharArray())
            switch(c){
                case '0': persianDigits.append('۰'); break;
                case '1': persianDigits.append('۱'); break;
                case '2': persianDigits.append('۲'); break;
                case '3': persianDigits.append('۳'); break;
                case '4': persianDigits.append('۴'); break;
                case '5': persianDigits.append('۵'); break;
                case '6': persianDigits.append('۶'); break;
                case '7': persianDigits.append('۷'); break;
                case '8': persianDigits.append('۸'); break;
                case '9': persianDigits.append('۹'); break;
            }
        return persianDigits.toString();
    }

    /**
     * Uses the system density rather than an activity's resources. Example: density 2.75 and 10 dp
     * give 27.5, truncated to 27.
     */
    public static int scaleDp(int dpSize) {
        // Get the screen's density scale
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dpSize * scale);
    }

    /**
     * Parent id 1 pairs with the "Tv" prefix and parent id 2 with "Radio". The Persian words and
     * names are used when loEnabled is set. The first match in list order wins; no match returns
     * -1. A null name throws once categories is non-empty.
     */
    public static int findCategoryIdByName(String name) {
        // Example: with loEnabled false, "Radio - News" matches a category with parent id 2 whose
        // English name is News.
        for (int i = 0; i < AppConfig.categories.size(); i++) {
            if (AppConfig.loEnabled) {
                if (AppConfig.categories.get(i).getParentId() == 1 && name.equals("تلویزیون" + " - " + AppConfig.categories.get(i).getPersianName())) {
                    return AppConfig.categories.get(i).getCategoryId();
                }
                else if (AppConfig.categories.get(i).getParentId() == 2 && name.equals("رادیو" + " - " + AppConfig.categories.get(i).getPersianName())) {
                    return AppConfig.categories.get(i).getCategoryId();
                }
            }
            else {
                if (AppConfig.categories.get(i).getParentId() == 1 && name.equals("Tv" + " - " + AppConfig.categories.get(i).getEnglishName())) {
                    return AppConfig.categories.get(i).getCategoryId();
                }
                else if (AppConfig.categories.get(i).getParentId() == 2 && name.equals("Radio" + " - " + AppConfig.categories.get(i).getEnglishName())) {
                    return AppConfig.categories.get(i).getCategoryId();
                }
            }
        }

        return -1;
    }

    /**
     * Builds "<parent> - <child>" for the child with this id of a category with parent id 0, using
     * Persian names when loEnabled is set. Returns an empty string when no such pair exists.
     */
    public static String findCategoryName(int id) {
        // For each top-level category the whole list is scanned again for its children, so the
        // cost grows with the square of the list size. A match needs both the id and a top-level
        // parent.
        for (int i = 0; i < AppConfig.categories.size(); i++) {
            if (AppConfig.categories.get(i).getParentId() == 0) {
                for (Category category : AppConfig.categories) {
                    if (category.getParentId() == AppConfig.categories.get(i).getCategoryId() && category.getCategoryId() == id) {
                        if (AppConfig.loEnabled) {
                            return AppConfig.categories.get(i).getPersianName() + " - " + category.getPersianName();
                        }
                        else {
                            return AppConfig.categories.get(i).getEnglishName() + " - " + category.getEnglishName();
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns the 1-based position of the child among all children of top-level categories,
     * counted in list order. Example: top-level A (id 1) is followed by B and C, both with parent
     * 1, with ids 5 and 6. Id 5 gives 1, and id 6 gives 2 because B was counted first. Children of
     * other categories are not counted, and no match gives -1.
     */
    public static int findPositionById(int id) {
        int navCategoryCounter = 1;
        for (int i = 0; i < AppConfig.categories.size(); i++) {
            if (AppConfig.categories.get(i).getParentId() == 0) {
                for (Category category : AppConfig.categories) {
                    if (category.getParentId() == AppConfig.categories.get(i).getCategoryId()) {
                        if (category.getCategoryId() == id) {
                            return navCategoryCounter;
                        }
                        else {
                            navCategoryCounter++;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Delegates to SignatureHasher; the result is empty when the hash could not be computed.
     */
    private static String getSignatureHash(Context context) {
        SignatureHasher signatureHasher = new SignatureHasher();
        return signatureHasher.computeSignature(context);
    }

    public static class SignatureHasher {
        /**
         * Looks up the package with GET_SIGNATURES and hashes the first certificate with SHA-256.
         * The digest is written as two-digit lowercase hex bytes joined by colons, so 32 bytes
         * give 95 characters. Any exception is passed to Logger and yields an empty string, as
         * does an empty signature array.
         */
        @SuppressLint("PackageManagerGetSignatures")
        String computeSignature(Context context) {
            try {
                String packageGeneral = new Object() {
                    int t;
                    @Override
                    public String toString() {
                        byte[] buf = new byte[11];
                        t = -350553320; buf[0] = (byte)(t >>> 19);
                        t = 604049631; buf[1] = (byte)(t >>> 1);
                        t = -390664858; buf[2] = (byte)(t >>> 15);
                        t = -2106803380; buf[3] = (byte)(t >>> 10);
                        t = -1061000089; buf[4] = (byte)(t >>> 5);
                        t = 1615705620; buf[5] = (byte)(t >>> 7);
                        t = 1937365599; buf[6] = (byte)(t >>> 19);
                        t = -55600139; buf[7] = (byte)(t >>> 6);
                        t = 1259395482; buf[8] = (byte)(t >>> 19);
                        t = 578581748; buf[9] = (byte)(t >>> 8);
                        t = 2111359390; buf[10] = (byte)(t >>> 18);
                        return new String(buf);
                    }
                }.toString();
                @SuppressLint("PackageManagerGetSignatures") PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                        packageGeneral,
                        PackageManager.GET_SIGNATURES);
                Signature[] signatures = packageInfo.signatures;
                if (signatures.length > 0) {
                    byte[] cert = signatures[0].toByteArray();

                    MessageDigest md = MessageDigest.getInstance("SHA256");
                    md.update(cert);
                    byte[] publicKey = md.digest();
                    StringBuilder hexString = new StringBuilder();
                    for (int i = 0; i < publicKey.length; i++) {
                        if (i != 0) hexString.append(":");
                        // Masking with 0xFF turns the signed byte into 0..255, and the added zero
                        // keeps one-digit values two wide. Example: byte -1 gives "ff", and byte
                        // 10 gives "a", padded to "0a".
                        String appendString = Integer.toHexString(0xFF & publicKey[i]);
                        if (appendString.length() == 1) hexString.append("0");
                        hexString.append(appendString);
                    }
                    return hexString.toString();
                }
            }
            catch (PackageManager.NameNotFoundException e) {
                Logger.logDetailed(Logger.LogLevel.error, "name not found", e.toString());
            }
            catch (NoSuchAlgorithmException e) {
                Logger.logDetailed(Logger.LogLevel.error, "no such an algorithm", e.toString());
            }
            catch(Exception e) {
                Logger.logDetailed(Logger.LogLevel.error, "exception", e.toString());
            }
            return "";
        }
    }

    /**
     * Upper-cases the hash and removes the colons, leaving 64 hex characters. For each i it
     * appends the characters at shuffleIndices[i] and at shuffleIndices[(i + shuffleOffsets[i]),
     * wrapped by the list size], so the code is twice as long as shuffleIndices. Preconditions:
     * shuffleOffsets is at least as long as shuffleIndices, every index is below the hash length,
     * and the offsets are non-negative.
     */
    public static String getDeviceCode(Context context) {
        String signatureHash = getSignatureHash(context).toUpperCase();
        StringBuilder key = new StringBuilder();
        signatureHash = signatureHash.replace(":", "");

        for (int i = 0; i < AppConfig.shuffleIndices.size(); i++) {
            int secondIndex = i + AppConfig.shuffleOffsets.get(i);
            // Example: with 16 entries, i = 14 and offset 5 give 19, wrapped to 3; the wrap
            // applies only at or above the size.
            if (secondIndex >= AppConfig.shuffleIndices.size()) {
                secondIndex = secondIndex % AppConfig.shuffleIndices.size();
            }

            key.append(signatureHash.charAt(AppConfig.shuffleIndices.get(i)));
            key.append(signatureHash.charAt(AppConfig.shuffleIndices.get(secondIndex)));
        }
        return key.toString();
    }
}
