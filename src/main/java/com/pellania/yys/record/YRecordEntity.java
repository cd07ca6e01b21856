/*
 * Plain holder of one record's fields, all kept as strings.
 */
package com.pellania.yys.record;

public class YRecordEntity {

    String id;
    String userid;
    String bank;
    String logo;
    String type;
    String inputtime;
    String com_status;
}
