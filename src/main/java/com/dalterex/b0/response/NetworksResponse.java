/*
 * Network list result on top of BaseResponse, with each element parsed into a Channel. pageTypeId
 * is parsed but has no getter.
 */
package com.dalterex.b0.response;

import com.dalterex.b0.page.Channel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class NetworksResponse extends BaseResponse {

    @Expose
    @SerializedName("pageTypeId")
    private int pageTypeId;

    @Expose
    @SerializedName("networks")
    private List<Channel> networks;

    public List<Channel> getNetworks() {
        return networks;
    }
}
