/*
 * One block of a page as sent in JSON: a numeric type code, the owning page id, names in two
 * languages and a list of channels. getBlockType turns the raw code into the BlockType enum, so
 * callers can pick a layout with a switch instead of comparing numbers.
 */
package com.dalterex.b0.page;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class PageBlock {
    @Expose
    @SerializedName("blockType")
    private int blockType;

    @Expose
    @SerializedName("id")
    private int blockId;

    @Expose
    @SerializedName("pageId")
    private int pageId;

    @Expose
    @SerializedName("nameFa")
    private String persianName;

    @Expose
    @SerializedName("nameEn")
    private String englishName;

    @Expose
    @SerializedName("items")
    private List<Channel> items;

    public List<Channel> getItems() {
        return items;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getPersianName() {
        return persianName;
    }

    public int getPageId() {
        return pageId;
    }

    /**
     * Codes 1 through 5 map to the five concrete kinds in declaration order. Any other value,
     * including 0 when the key is missing, yields not_defined; for example, a blockType of 7
     * returns not_defined.
     */
    public BlockType getBlockType() {
        switch (blockType) {
            case 1:
                return BlockType.big_banner;
            case 2:
                return BlockType.medium_banner;
            case 3:
                return BlockType.small_banner;
            case 4:
                return BlockType.list;
            case 5:
                return BlockType.category;
            default:
                return BlockType.not_defined;
        }
    }

    /**
     * not_defined is the fallback for codes this mapping does not know.
     */
    public enum BlockType {
        big_banner, medium_banner, small_banner, list, category, not_defined
    }
}
