/*
 * Page description on top of BaseResponse that holds both a list of blocks and a flat list of
 * channels. getPageType maps the numeric page type to an enum, so callers can choose which list to
 * read.
 */
package com.dalterex.b0.response;

import com.dalterex.b0.page.Channel;
import com.dalterex.b0.page.PageBlock;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class PageResponse extends BaseResponse {

    @Expose
    @SerializedName("pageTypeId")
    private int pageTypeId;

    @Expose
    @SerializedName("blocks")
    private List<PageBlock> blocks;

    @Expose
    @SerializedName("items")
    private List<Channel> items;

    public List<PageBlock> getBlocks() {
        return blocks;
    }

    public List<Channel> getItems() {
        return items;
    }

    /**
     * A code of 1 gives list and 2 gives complicate. Anything else, including 0 when pageTypeId is
     * missing, gives notDefined.
     */
    public PageType getPageType() {
        switch (pageTypeId) {
            case 1:
                return PageType.list;
            case 2:
                return PageType.complicate;
            default:
                return PageType.notDefined;
        }
    }


    public enum PageType {
        list, complicate, notDefined
    }
}
