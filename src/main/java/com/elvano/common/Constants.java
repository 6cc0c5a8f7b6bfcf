/*
 * Holds the server endpoint URLs, JSON node names and SQLite settings the app shares. One string
 * often serves several roles. Node names such as customer_id and email_id are also column names in
 * the customer table that DatabaseHandler builds. Others are the map keys the list adapters read.
 * Changing a value therefore changes all of those uses at once.
 */
package com.elvano.common;

public class Constants {
	
	// //Constant values for login check
	
	public static final String CHECK_LOGIN_URL ="https://shop.example/android/login/check.php";
	/**
	 * DatabaseFunctions.registerCustomer posts to this endpoint. It sends the name, email,
	 * password, mobile number, area, sub-area, customer type and pincode.
	 */
	public static final String CUSTOMER_REGISTER_URL="https://shop.example/android/login/saveuser.php";
	public static final String AREA_URL="http://shop.example/android/includes/area-list.php";
	public static final String SUB_AREA_URL="http://shop.example/android/login/select-subarea.php";
	
	
	// JSON Response node names

	public static final String CUSTOMER_ID="customer_id";
	public static final String CUSTOMER_NAME="customer_name";
	public static final String EMAIL_ID="email_id";
	public static final String AREA_ID="area_id";
	public static final String AREA_NAME="area_name";
	public static final String CITY_NAME="city_name";
	public static final String CITY_ID="city_id";
	/**
	 * The sub-area id key is sub_areaid, with no underscore before id. The name key is sub_area,
	 * which SubAreaAdapter reads.
	 */
	public static final String SUB_AREA_ID="sub_areaid";
	public static final String SUB_AREA_NAME="sub_area";
	public static final String CUSTOMER_TYPE="customer_type";
	public static final String EMAIL_STATUS="email_status";
	/**
	 * DatabaseHandler uses this as the login-flag column and reads it back as an int in
	 * isLoggedIn.
	 */
	public static final String LOGGEDIN_STATUS="loggedin";
	public static final String IGNORE_STATUS="ignore_status";
	public static final String CHECK_LIMIT="checklimit";
	
	public static final String PINCODE="pincode";
	public static final String STATUS="status";
	public static final String ERROR_MSG="error_msg";
	public static final String SUCCESS="success";
	public static final String ERROR="error";
	public static final String ARRAY_CITIES="cities";
	public static final String ARRAY_AREA="area";
	public static final String ARRAY_SUB_AREA="subarea";
	
	
	
		// // SQLDataBase 
		
	public static final String DATABASE_NAME = "VEGETALL";
	/**
	 * The database and table names go straight into SQLiteOpenHelper and the SQL text. Renaming
	 * the database opens a new file, and the stored login row stays in the old one.
	 */
	public static final String DATABASE_TABLE = "vegetall_customer";
	/**
	 * Raising this number makes DatabaseHandler.onUpgrade drop and recreate the customer table on
	 * the next open, which erases the stored login row.
	 */
	public static final int DATABASE_VERSION = 2;

	// //Constant values for the product list
	
	public static final String LATEST_VERSIONCODE="latest_versioncode";
	public static final String ARRAY_LATEST_VERSIONCODE="latest_version";
	
	public static final String CATEGORY_URL="http://shop.example/android/category.php";
	public static final String VEGETABLE_LIST_URL="http://shop.example/android/product-view.php";
	public static final String SEARCH_PRODUCT_URL="http://shop.example/android/search-product.php";
	// JSON Response node names
	
	public static final String ARRAY_VEGETABLES="vegetables";
	public static final String ARRAY_CATEGORY="categories";
	public static final String ARRAY_SEARCH_PRODUCT="search_product";
	
	public static final String IMAGE_VEGE="imgvege";
	public static final String VEGE="vege";
	public static final String VEGE_ID="vege_id";
	public static final String VEGE_QUANTITY="vegequantity";
	/**
	 * This key uses a hyphen, so it must be matched exactly as min-unit.
	 */
	public static final String MIN_UNIT="min-unit";
	public static final String PRICE="price";
	public static final String ACTUAL_PRICE="actual_price";
	/**
	 * VegetableHomeAdapter treats an empty off_percent value as a product without a discount and
	 * hides the discount views.
	 */
	public static final String OFF_PERCENTAGE="off_percent";
	public static final String KG_PRICE="kgprice";
	public static final String INCREMENT="increment";
	public static final String WEIGHT_UNIT="weight_unit";
	public static final String ARRAY_WEIGHT_UNIT="weight_units";
	public static final String STAN_CHILD_UNIT="standard_childunit";
	public static final String MIN_CHILD_UNIT="minchild_unit";
	public static final String PRICE_TYPE="price_type";
	public static final String PARENT_UNIT="parent_unit";
	public static final String CHILD_UNIT="child_unit";
	public static final String UNIT_NAME="unit_name";
	public static final String CHILD_NAME="child_name";
	
	
	// //Constant values for the single product view
	
	public static final String VEGETABLE_SINGLE_VIEW_URL="http://shop.example/android/product-single-view.php";
	
	public static final String ARRAY_VEGETABLES_VIEW="vegetable_view";
	
	/**
	 * ShoppingCartAdapter reads these two keys for each cart row's image URL and product name.
	 */
	public static final String PRODUCT_IMG="product_img";
	public static final String PRODUCT_NAME="product_name";
	
	public static final String PARENT_INCRE="parent_incr";
	public static final String CHILD_INCRE="child_incr";
	
	public static final String PARENT_NAME="parent_name";
	
	// Constant values for delivery date and add to cart
	
	public static final String DATE_VALIDATION_URL="http://shop.example/android/date-validation.php";
	public static final String DELIVERY_TIME_URL="http://shop.example/android/includes/batch-list.php";
	public static final String ADD_TO_CART_URL="https://shop.example/android/addtocart.php";
	
	public static final String ARRAY_DATE_VALID="check_date";
	public static final String ARRAY_ADDTOCART="addtocart";
	
	public static final String BLOCK_NAME="block";
	public static final String HOUSENO="homeno";
	public static final String STREET="street";
	public static final String HOUSE_NAME="homename";
	public static final String HOUSE_TYPE="house_type";
	
	public static final String ARRAY_DELV_TIME="delv_timing";
	public static final String BATCH_TIME_ID="batch_id";
	public static final String BATCH_TIME="batch";
	public static final String DELV_DATE="delivery_date";
	public static final String DELV_TIME="delivery_time";
	
	
	// Constant values for the shopping cart
	
	
	public static final String VIEW_CART_URL="https://shop.example/android/view-cart.php";
	public static final String CART_AMOUNT_URL="https://shop.example/android/amount-details.php";
	
	public static final String ARRAY_VIEW_CART="viewcart";
	/**
	 * Each basket_id names one cart entry. ShoppingCartAdapter copies it into its static basketID
	 * field when that row's remove icon is clicked.
	 */
	public static final String BASKET_ID="basket_id";
	
	public static final String ARRAY_CART_AMOUNT="cartamounts";
	public static final String AMOUNT="amount";
	/**
	 * The cart amount response uses customer_bal for the e-wallet balance. The statement and
	 * current-balance keys use balance, and EWALLET_BALANCE and BALANCE share that value.
	 */
	public static final String EWALLET_AMOUNT="customer_bal";
	public static final String ARRAY_EWALLET_BAL="ewallet_balance";
	
	public static final String ACTUAL_AMOUNT="actual_amount";
	
	public static final String CUSTOMER_ADDRESS_URL="https://shop.example/android/customer-address.php";
	public static final String CUSTOMER_ORDER_BOOK_URL="https://shop.example/android/customer-order.php";
	/**
	 * This is the same address as ADD_TO_CART_URL.
	 */
	public static final String DELETE_PRODUCT_URL="https://shop.example/android/addtocart.php";
	
	
	public static final String ARRAY_CUSTOMER_INFO="cus_info";
	public static final String ARRAY_CUSTOMER_ORDER="cust_order";
	public static final int splashTime=3000;
	public static final String EWALLET_CHECK_DATE="https://shop.example/android/ewallet-datecheck.php";
	
	// Constant values for order tracking
		
		public static final String ORDER_ID="order_id";
		public static final String TRACK_STATUS="track_status";
		public static final String TRACK_STATUS_URL="https://shop.example/android/track-order.php";
		public static final String ARRAY_TRACK_STATUS="track_orders";
		
		// Constant values for bank details
		
		
		public static final String VEGETALL_BANK_URL="https://shop.example/android/bank-details.php";
		public static final String VEG_BANK_ARRAY="bank_details";
		public static final String ACC_NAME="account_name";
		public static final String ACC_NO="account_no";
		public static final String BRANCH_NAME="branch";
		public static final String BANK_NAME="bank";
		public static final String IFSC="ifsc";
		
	//Constant values For Ewallet Balance and Statements
		
		public static final String EWALLET_CURRENT_BAL="https://shop.example/android/ewallet-balance.php";
		public static final String EWALLET_BALANCE="balance";
		
		public static final String EWALLET_STATEMENTS_URL="https://shop.example/android/ewallet-statement.php";
		/**
		 * This array name uses a hyphen, so it must be matched exactly as ewallet-statement when
		 * reading the statement JSON.
		 */
		public static final String ARRAY_EWALLET_STATEMENTS="ewallet-statement";
		/**
		 * These four keys, together with STATUS and AMOUNT, are the map keys
		 * EwalletStatmentAdapter shows in each statement row.
		 */
		public static final String PAID_ON="paid_on";
		public static final String PAY_MODE="pay_mode";
		public static final String PAY_FOR="pay_for";
		public static final String BALANCE="balance";
	//Constant values for Upload weight
		public static final String WEIGHT="weight";
		public static final String ADD_REMITTANCE_URL="https://shop.example/android/ewallet-remittance.php";
	   public static final String UPDATE_APK_FILE_URL="https://shop.example/android/update-version-code.php";
}
