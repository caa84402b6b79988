/*
 * Persistent ObjectBox record of a favorite that converts back into a Channel.
 */
package com.dalterex.model;

import com.dalterex.b0.page.Channel;
import io.objectbox.annotation.Entity;

@Entity
public class FavoriteModel {

    public long id;
    public int mainId;
    public String name;
    public String icon;
    public String website;

    public FavoriteModel() {
    }

    /**
     * Arguments follow Channel's order (mainId, name, website, icon), which differs from this
     * class's constructor order of icon then website.
     */
    public Channel toChannel(){
        return new Channel(mainId, name, website, icon);
    }

    public FavoriteModel(int mainId, String name, String icon, String webSite){
        this.mainId = mainId;
        this.name = name;
        this.icon = icon;
        this.website = webSite;
    }
}
