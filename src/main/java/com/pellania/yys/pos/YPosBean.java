/*
 * Result bean for POS responses, adding the featured entity that getPOSlist reads through getTj.
 */
package com.pellania.yys.pos;

import com.pellania.yys.YResultBean;

public class YPosBean extends YResultBean<YPosEntity> {

    YPosEntity tj;

    public YPosEntity getTj(){
        return tj;
    }


}
