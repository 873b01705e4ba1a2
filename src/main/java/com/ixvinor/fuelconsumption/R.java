package com.ixvinor.fuelconsumption;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int currencyArray = 0x7f030000;
        public static int distanceTypesArray = 0x7f030001;
        public static int fuelTypesArray = 0x7f030002;
        public static int qtyMeasureUnitArray = 0x7f030003;
    }

    public static final class color {
        private color() {}

        public static int color1 = 0x7f060033;
        public static int color2 = 0x7f060034;
        public static int color3 = 0x7f060035;
        public static int color4 = 0x7f060036;
        public static int color5 = 0x7f060037;
        public static int colorAccent = 0x7f060038;
        public static int colorPrimary = 0x7f060039;
        public static int colorPrimaryDark = 0x7f06003a;
        public static int firstColor = 0x7f060072;
    }

    public static final class dimen {
        private dimen() {}

        public static int activity_horizontal_margin = 0x7f070051;
        public static int activity_vertical_margin = 0x7f070052;
        public static int fab_margin = 0x7f070094;
    }

    public static final class drawable {
        private drawable() {}

        public static int add_photo_100 = 0x7f080077;
        public static int arrow_down = 0x7f08007b;
        public static int circlebg = 0x7f080086;
        public static int circlebg_dark = 0x7f080087;
        public static int circlebg_light = 0x7f080088;
        public static int delete = 0x7f08009c;
        public static int dropdownicon = 0x7f0800a2;
        public static int fuel_diesel = 0x7f0800a3;
        public static int fuel_electricity = 0x7f0800a4;
        public static int fuel_gasoline = 0x7f0800a5;
        public static int fuel_gpl = 0x7f0800a6;
        public static int fuel_hydrogen = 0x7f0800a7;
        public static int fuel_methane = 0x7f0800a8;
        public static int icon = 0x7f0800bd;
        public static int save_100 = 0x7f080109;
        public static int search_40 = 0x7f08010a;
        public static int shadow_list = 0x7f08010b;
        public static int spinner_background = 0x7f08010c;
    }

    public static final class id {
        private id() {}

        public static int action_settings = 0x7f090040;
        public static int activity_add_consumption = 0x7f090043;
        public static int activity_main = 0x7f090045;
        public static int adLayout = 0x7f090046;
        public static int adView = 0x7f090047;
        public static int autoComplete = 0x7f090055;
        public static int average = 0x7f090058;
        public static int bottomSpace = 0x7f09005f;
        public static int btnCloudExport = 0x7f090066;
        public static int btnCloudImport = 0x7f090067;
        public static int btnCreate = 0x7f090068;
        public static int btnCustom = 0x7f090069;
        public static int btnExcelExport = 0x7f09006a;
        public static int btnMonth = 0x7f09006b;
        public static int btnMonthly = 0x7f09006c;
        public static int btnOpenExcel = 0x7f09006d;
        public static int btnSave = 0x7f09006e;
        public static int btnWeek = 0x7f09006f;
        public static int btnWeekly = 0x7f090070;
        public static int btnYear = 0x7f090071;
        public static int btnYearly = 0x7f090072;
        public static int btnlocalExport = 0x7f090073;
        public static int btnlocalImport = 0x7f090074;
        public static int chart = 0x7f09007e;
        public static int chartAvgConsumption = 0x7f09007f;
        public static int chartCost = 0x7f090080;
        public static int chartDistance = 0x7f090081;
        public static int chartQty = 0x7f090082;
        public static int costPerDistanceType = 0x7f090094;
        public static int customDateLayout = 0x7f090098;
        public static int date = 0x7f09009c;
        public static int delete_action = 0x7f0900a2;
        public static int distance = 0x7f0900b0;
        public static int drawer_layout = 0x7f0900b7;
        public static int fuelTypeImage = 0x7f0900d8;
        public static int fueltype = 0x7f0900d9;
        public static int imageButton = 0x7f0900ef;
        public static int layoutEkm = 0x7f0900fa;
        public static int linearLayout = 0x7f090102;
        public static int menuOnOff = 0x7f09011e;
        public static int navListBench = 0x7f090141;
        public static int noConsumptionLayout = 0x7f09014a;
        public static int progressBarLoadingBottomTable = 0x7f090175;
        public static int qty = 0x7f090178;
        public static int qtyType = 0x7f090179;
        public static int spinnerCurrencyType = 0x7f0901a9;
        public static int spinnerCurrencyTypeSingle = 0x7f0901aa;
        public static int spinnerDistanceType = 0x7f0901ab;
        public static int spinnerFuelType = 0x7f0901ac;
        public static int spinnerQtyType = 0x7f0901ad;
        public static int spinnerVehicle = 0x7f0901ae;
        public static int switchEkm = 0x7f0901c2;
        public static int tableSavedConsumptions = 0x7f0901c4;
        public static int tableSavedVehicles = 0x7f0901c5;
        public static int text = 0x7f0901d3;
        public static int textEkm = 0x7f0901d5;
        public static int textView2 = 0x7f0901db;
        public static int totPrice = 0x7f0901ec;
        public static int txtDate = 0x7f0901f9;
        public static int txtDateFrom = 0x7f0901fa;
        public static int txtDateTo = 0x7f0901fb;
        public static int txtDistance = 0x7f0901fc;
        public static int txtDistanceType = 0x7f0901fd;
        public static int txtEkm = 0x7f0901fe;
        public static int txtFuelTypeFilter = 0x7f0901ff;
        public static int txtPassword = 0x7f090200;
        public static int txtQty = 0x7f090201;
        public static int txtQtyType = 0x7f090202;
        public static int txtTotalPrice = 0x7f090203;
        public static int txtUnitPrice = 0x7f090204;
        public static int txtUsername = 0x7f090205;
        public static int txtVehicle = 0x7f090206;
        public static int txtVehicleFilter = 0x7f090207;
        public static int unitPrice = 0x7f09020a;
        public static int vehicleConsumptionSeparator = 0x7f09020e;
    }

    public static final class layout {
        private layout() {}

        public static int activity_about = 0x7f0c001c;
        public static int activity_add_consumption = 0x7f0c001d;
        public static int activity_consumption_filtered_list = 0x7f0c001e;
        public static int activity_graphs_result = 0x7f0c001f;
        public static int activity_import_export = 0x7f0c0020;
        public static int activity_main = 0x7f0c0021;
        public static int activity_report_problem = 0x7f0c0022;
        public static int activity_stats = 0x7f0c0023;
        public static int activity_stats_result = 0x7f0c0024;
        public static int activity_vehicles = 0x7f0c0025;
        public static int consumption_adapter = 0x7f0c0029;
        public static int drawer = 0x7f0c003a;
        public static int list_big_adapter = 0x7f0c003d;
        public static int menu_kml_ekm_layout = 0x7f0c0051;
        public static int spinner_big_adapter = 0x7f0c007c;
        public static int spinner_item = 0x7f0c007d;
        public static int spinner_list = 0x7f0c007e;
    }

    public static final class menu {
        private menu() {}

        public static int menu_delete = 0x7f0e0000;
        public static int menu_kml_ekm = 0x7f0e0001;
        public static int menu_main = 0x7f0e0002;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0f0000;
    }

    public static final class string {
        private string() {}

        public static int FuelType = 0x7f120000;
        public static int about = 0x7f12001c;
        public static int action_settings = 0x7f12001d;
        public static int add = 0x7f12001e;
        public static int addConsumptionActivity = 0x7f12001f;
        public static int addFirstVehicle = 0x7f120020;
        public static int addNewVehicle = 0x7f120021;
        public static int addNewVehicleDialogTitle = 0x7f120022;
        public static int allFuelTypes = 0x7f120023;
        public static int allVehicles = 0x7f120024;
        public static int app_name = 0x7f120026;
        public static int autoComplete = 0x7f120028;
        public static int averageConsumption = 0x7f120029;
        public static int banner_ad_unit_id = 0x7f12002a;
        public static int cancel = 0x7f120038;
        public static int cannotDeleteVehicleConsumptionExisting = 0x7f120039;
        public static int close = 0x7f12003e;
        public static int cloudExport = 0x7f12003f;
        public static int cloudExportImport = 0x7f120040;
        public static int cloudImport = 0x7f120041;
        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f120042;
        public static int consumptionExportUpdated = 0x7f120055;
        public static int consumptionExported = 0x7f120056;
        public static int consumptionList = 0x7f120057;
        public static int consumptionSaved = 0x7f120058;
        public static int consumptions = 0x7f120059;
        public static int currencyType = 0x7f12005b;
        public static int customDates = 0x7f12005c;
        public static int date = 0x7f12005d;
        public static int dateFrom = 0x7f12005e;
        public static int dateTo = 0x7f12005f;
        public static int default_web_client_id = 0x7f120060;
        public static int delete = 0x7f120061;
        public static int deleteConfirmed = 0x7f120062;
        public static int deleteSelectedConsumption = 0x7f120063;
        public static int distance = 0x7f120064;
        public static int edit = 0x7f120065;
        public static int editVehicleDialogTitle = 0x7f120066;
        public static int euro = 0x7f120069;
        public static int euroLt = 0x7f12006a;
        public static int excelCreated = 0x7f12006b;
        public static int excelExport = 0x7f12006c;
        public static int export = 0x7f12006d;
        public static int exportComplete = 0x7f12006e;
        public static int exportError = 0x7f12006f;
        public static int foundConsumptionsIncongruences = 0x7f120076;
        public static int fualType = 0x7f120077;
        public static int fuel = 0x7f120078;
        public static int fuelType = 0x7f120079;
        public static int gasoline = 0x7f12007a;
        public static int gcm_defaultSenderId = 0x7f12007b;
        public static int google_api_key = 0x7f12007c;
        public static int google_app_id = 0x7f12007d;
        public static int google_crash_reporting_api_key = 0x7f12007e;
        public static int google_storage_bucket = 0x7f12007f;
        public static int graphsResultTitle = 0x7f120080;
        public static int help = 0x7f120081;
        public static int importError = 0x7f120084;
        public static int importExport = 0x7f120085;
        public static int importLocalError = 0x7f120086;
        public static int importedConsumptions = 0x7f120087;
        public static int importedConsumptionsNr = 0x7f120088;
        public static int importedNrConsumptions = 0x7f120089;
        public static int insertDistance = 0x7f12008a;
        public static int insertQty = 0x7f12008b;
        public static int insertUnitPriceOrTotal = 0x7f12008c;
        public static int insertVehicle = 0x7f12008d;
        public static int invalidPassword = 0x7f12008e;
        public static int invalidUsername = 0x7f12008f;
        public static int km = 0x7f120091;
        public static int lastMonth = 0x7f120092;
        public static int lastWeek = 0x7f120093;
        public static int lastYear = 0x7f120094;
        public static int liters = 0x7f120095;
        public static int localExport = 0x7f120096;
        public static int localExportImport = 0x7f120097;
        public static int localExport_ask = 0x7f120098;
        public static int localImport = 0x7f120099;
        public static int measureUnit = 0x7f1200c0;
        public static int menu = 0x7f1200c1;
        public static int merge = 0x7f1200c2;
        public static int mergeCompleted = 0x7f1200c3;
        public static int mergeCompletedNr = 0x7f1200c4;
        public static int mergeReplaceAsk = 0x7f1200c5;
        public static int monthly = 0x7f1200c6;
        public static int no = 0x7f120108;
        public static int noConsumptionToAddMerge = 0x7f120109;
        public static int noConsumptionsFound = 0x7f12010a;
        public static int noConsumptionsFoundForFilters = 0x7f12010b;
        public static int noConsumptionsHint = 0x7f12010c;
        public static int noExcelExportFound = 0x7f12010d;
        public static int open = 0x7f120119;
        public static int openExcel = 0x7f12011a;
        public static int password = 0x7f12011b;
        public static int passwordMin6Char = 0x7f12011c;
        public static int period = 0x7f120122;
        public static int project_id = 0x7f120123;
        public static int qty = 0x7f120124;
        public static int qtyType = 0x7f120125;
        public static int replace = 0x7f120126;
        public static int reportProblem = 0x7f120127;
        public static int reportProblemMail = 0x7f120128;
        public static int reportProblemText = 0x7f120129;
        public static int sendEmailUsing = 0x7f120135;
        public static int stats = 0x7f120138;
        public static int statsActivity = 0x7f120139;
        public static int statsResultActivity = 0x7f12013a;
        public static int suggestApp = 0x7f12013c;
        public static int total = 0x7f12013d;
        public static int totalCost = 0x7f12013e;
        public static int totalDistance = 0x7f12013f;
        public static int totalPrice = 0x7f120140;
        public static int totalQty = 0x7f120141;
        public static int unitPrice = 0x7f120142;
        public static int updateConsumptionRequest = 0x7f120143;
        public static int updateExportError = 0x7f120144;
        public static int userAlreadyExists = 0x7f120145;
        public static int username = 0x7f120146;
        public static int usernameMin3Char = 0x7f120147;
        public static int valuesWillBeShownAsTheFirstTypeFound = 0x7f120148;
        public static int vehicle = 0x7f120149;
        public static int vehicleAdded = 0x7f12014a;
        public static int vehicleAlreadyExists = 0x7f12014b;
        public static int vehicleEdited = 0x7f12014c;
        public static int vehicles = 0x7f12014d;
        public static int vehiclesActivity = 0x7f12014e;
        public static int viewConsumptionActivity = 0x7f12014f;
        public static int viewGraphs = 0x7f120150;
        public static int viewResultList = 0x7f120151;
        public static int weekly = 0x7f120153;
        public static int wrongUserOrPassword = 0x7f120154;
        public static int yearly = 0x7f120155;
        public static int yes = 0x7f120156;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 0x7f13000b;
        public static int AppTheme_AppBarOverlay = 0x7f13000c;
        public static int AppTheme_NoActionBar = 0x7f13000d;
        public static int AppTheme_PopupOverlay = 0x7f13000e;
    }
}
