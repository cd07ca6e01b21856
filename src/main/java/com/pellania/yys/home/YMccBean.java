/*
 * Reply of the merchant lookup: the shared result wrapper typed with an entity of six string
 * fields that YIntegrationFragment2 reads.
 */
package com.pellania.yys.home;

import com.pellania.yys.YResultBean;

public class YMccBean extends YResultBean <YMccBean.YMccEntity>{

    public class YMccEntity{

        public String mcc;
        public String merch;
        public String keytype;
        public String jigou;
        public String black;
        public String black1;

    }
}
