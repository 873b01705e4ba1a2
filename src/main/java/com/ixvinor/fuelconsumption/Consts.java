/*
 * Holds app-wide values: storage file names, the storedConsumptions list that one screen hands to
 * another, small int codes for periods and value types, and string codes for responses and
 * parameters.
 */
package com.ixvinor.fuelconsumption;

import java.util.ArrayList;

public class Consts {
    public static String PREF_CONSUMPTION_FILE = "cnsfl.fc";
    public static String PREF_VEHICLE_FILE = "vfl.fc";
    public static String PREF_EXCEL_FILE = "exported_excel.xls";

    /**
     * Shared between screens: ConsumptionFilteredList reads it in onCreate and sets it back to
     * null when finishing, so it may be null or empty when read.
     */
    public static ArrayList<Consumption> storedConsumptions;
    /**
     * Period codes are 0, 1 and 2, one distinct int per choice.
     */
    public static class Period {
        public static final int WEEK = 0;
        public static final int MONTH = 1;
        public static final int YEAR = 2;
    }

    public static class ValueType {
        public static final int TOTAL_PRICE = 0;
        public static final int DISTANCE = 1;
        public static final int AVERAGE_CONSUMPTION = 2;
        public static final int QTY = 3;
    }

    /**
     * Each response code string equals its own constant name, so the text itself identifies the
     * outcome.
     */
    public static class Reponses {
        public static final String NOT_VALID_USERNAME = "NOT_VALID_USERNAME";
        public static final String NOT_VALID_PASSWORD = "NOT_VALID_PASSWORD";
        public static final String USER_ALREADY_EXISTS = "USER_ALREADY_EXISTS";
        public static final String USER_OR_PASSWORD_WRONG = "USER_OR_PASSWORD_WRONG";
        public static final String SAVE_OK = "SAVE_OK";
        public static final String SAVE_ERROR = "SAVE_ERROR";
        public static final String UPDATE_OK = "UPDATE_OK";
        public static final String UPDATE_ERROR = "UPDATE_ERROR";
        public static final String READ_ERROR = "READ_ERROR";
        public static final String UPDATE_REQUEST_NEEDED = "UPDATE_REQUEST_NEEDED";
    }

    public static final String FUELTYPE_PARAM = "FUELTYPE_PARAM";
    public static final String VEHICLE_PARAM = "VEHICLE_PARAM";
    public static final String DATETO_PARAM = "DATETO_PARAM";
    public static final String DATEFROM_PARAM = "DATEFROM_PARAM";
}
