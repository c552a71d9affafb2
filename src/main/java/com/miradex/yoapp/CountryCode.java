/*
 * Maps two-letter region codes to display strings made of a place name and its international
 * dialling prefix, using two parallel lists that pair up by position. Each list is built on first
 * request by its getter and then kept in an instance field, so each CountryCode object holds its
 * own copy. A caller first resolves a code to a position with isCountryCodeValid, then passes that
 * position to getAlphaName or getCountryName. That lookup only works because both lists hold 255
 * entries in the same order, so any edit must add or remove the matching entry in both lists at
 * the same position.
 */
package com.miradex.yoapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no static state: every instance starts with both list fields null and fills them lazily,
 * so many instances repeat the 255-entry build once each, on first use.
 */
public class CountryCode {

	/**
	 * Cache for the display strings, null until getCountryCode first runs; index i here names the
	 * same place as index i of AlphaCountryCode.
	 */
	private  List<String> CountryCode  = null;
	/**
	 * Cache for the two-letter codes, null until getCountryAlphaCode first runs; its order defines
	 * the positions that isCountryCodeValid hands out.
	 */
	private  List<String> AlphaCountryCode = null;
	
	
	/**
	 * Does no work; the lists are built later by their getters, so construction costs nothing
	 * until a lookup happens.
	 */
	public CountryCode() {

	}

	/**
	 * Returns the position of the first entry equal to alphaCode, or -1 when none matches, so the
	 * int serves as both test and lookup: any result of 0 or more is valid. Matching uses
	 * String.equals, so it is case-sensitive: "US" gives 236 while "us" gives -1. A null argument
	 * also gives -1, because no entry is null. Where a code appears twice, only the earlier
	 * position is ever returned.
	 */
	public int isCountryCodeValid(String alphaCode) {
		// Going through the getter rather than the field triggers the lazy build, so this works on
		// a fresh instance whose field is still null.
		int index = getCountryAlphaCode().indexOf(alphaCode);
		return index;
	}

	/**
	 * Expects an index from isCountryCodeValid, or any value from 0 to 254; -1 or 255 and above
	 * make ArrayList.get throw IndexOutOfBoundsException, so callers must check for -1 first. For
	 * 236 it returns "US".
	 */
	public String getAlphaName(int index) {
		return getCountryAlphaCode().get(index);
	}

	/**
	 * Reads the same position in the other list, so getCountryName(isCountryCodeValid("GB"))
	 * resolves "GB" to 235 and then returns "United Kingdom +44". The same bounds rule applies as
	 * for getAlphaName.
	 */
	public String getCountryName(int index) {
		return getCountryCode().get(index);
	}
	/**
	 * Builds the list on the first call and returns that same list object on every later call, not
	 * a copy; a caller that adds, removes or reorders entries shifts the pairing with the code
	 * list for everything else using this instance.
	 */
	public List<String> getCountryCode() {
		// The null check makes the fill run only on the first call for this instance; later calls
		// skip straight to the return.
		if (CountryCode == null) {
			CountryCode  = new ArrayList<String>();
			// Each entry is the place name, one space, then a plus sign and the dialling digits,
			// such as "Afghanistan +93" at index 0. The prefix is the text after the last space,
			// since names like "Cape Verde Islands" or "Congo, Dem. Rep. Of" contain spaces
			// themselves.
			CountryCode.add("Afghanistan +93");
			CountryCode.add("Aland Islands +358");
			CountryCode.add("Albania +355");
			CountryCode.add("Algeria +213");
			CountryCode.add("American Samoa +1684");
			CountryCode.add("Andorra +376");
			CountryCode.add("Angola +244");
			CountryCode.add("Anguilla +1264");
			CountryCode.add("Antarctica +672");
			CountryCode.add("Antigua and Barbuda +1268");
			CountryCode.add("Argentina +54");
			CountryCode.add("Armenia +374");
			CountryCode.add("Aruba +297");
			CountryCode.add("Ascension +247");
			CountryCode.add("Australia +61");
			// Index 15 pairs with a second "AU" in the code list, so a lookup of "AU" stops at
			// index 14 and yields "Australia +61", never this entry.
			CountryCode.add("Australian External Territories +672");
			CountryCode.add("Austria +43");
			CountryCode.add("Azerbaijan +994");
			CountryCode.add("Bahamas +1242");
			CountryCode.add("Bahrain +973");
			CountryCode.add("Bangladesh +880");
			CountryCode.add("Barbados +1246");
			CountryCode.add("Belarus +375");
			CountryCode.add("Belgium +32");
			CountryCode.add("Belize +501");
			CountryCode.add("Benin +229");
			CountryCode.add("Bermuda +1441");
			CountryCode.add("Bhutan +975");
			CountryCode.add("Bolivia +591");
			CountryCode.add("Bosnia and Herzegovina +387");
			CountryCode.add("Botswana +267");
			CountryCode.add("Bouvet Island +47");
			CountryCode.add("Brazil +55");
			CountryCode.add("British Indian Ocean Territory +246");
			CountryCode.add("Brunei +673");
			CountryCode.add("Bulgaria +359");
			CountryCode.add("Burkina Faso +226");
			CountryCode.add("Burundi +257");
			CountryCode.add("Cambodia +855");
			CountryCode.add("Cameroon +237");
			// Prefixes are not unique: "+1" is shared by Canada (index 40), United States and USA
			// Minor Outlying Islands, and +44 and +7 repeat too, so a prefix cannot be mapped back
			// to a single entry.
			CountryCode.add("Canada +1");
			CountryCode.add("Cape Verde Islands +238");
			CountryCode.add("Cayman Islands +1345");
			CountryCode.add("Central African Republic +236");
			CountryCode.add("Chad +235");
			CountryCode.add("Chile +56");
			CountryCode.add("China +86");
			CountryCode.add("Christmas Island +61");
			CountryCode.add("Cocos (Keeling) Islands +891");
			CountryCode.add("Colombia +57");
			CountryCode.add("Comoros +269");
			CountryCode.add("Congo +242");
			CountryCode.add("Congo, Dem. Rep. Of +243");
			CountryCode.add("Cook Islands +682");
			CountryCode.add("Costa Rica +506");
			CountryCode.add("Croatia +385");
			CountryCode.add("Cuba +53");
			CountryCode.add("Cyprus +357");
			CountryCode.add("Czech Republic +420");
			CountryCode.add("Denmark +45");
			CountryCode.add("Diego Garcia +246");
			CountryCode.add("Djibouti +253");
			CountryCode.add("Dominica +1767");
			CountryCode.add("Dominican Republic +1809");
			CountryCode.add("Ecuador +593");
			CountryCode.add("Egypt +20");
			CountryCode.add("El Salvador +503");
			CountryCode.add("Equatorial Guinea +240");
			CountryCode.add("Eritrea +291");
			CountryCode.add("Estonia +372");
			CountryCode.add("Ethiopia +251");
			CountryCode.add("Falkland Islands +500");
			CountryCode.add("Faroe Islands +298");
			CountryCode.add("Fiji +679");
			CountryCode.add("Finland +358");
			CountryCode.add("France +33");
			CountryCode.add("French Guiana +594");
			CountryCode.add("French Polynesia +689");
			CountryCode.add("French Southern Territories +262");
			CountryCode.add("Gabon +241");
			CountryCode.add("Gambia +220");
			CountryCode.add("Georgia +995");
			CountryCode.add("Germany +49");
			CountryCode.add("Ghana +233");
			CountryCode.add("Gibraltar +350");
			CountryCode.add("Greece +30");
			CountryCode.add("Greenland +299");
			CountryCode.add("Grenada +1473");
			CountryCode.add("Guadeloupe +590");
			CountryCode.add("Guam +1671");
			CountryCode.add("Guatemala +502");
			CountryCode.add("Guernsey +44");
			CountryCode.add("Guinea +224");
			CountryCode.add("Guinea-Bissau +245");
			CountryCode.add("Guyana +592");
			CountryCode.add("Haiti +509");
			CountryCode.add("Hawaii +1808");
			CountryCode.add("Heard Island +61");
			CountryCode.add("Honduras +504");
			CountryCode.add("Hong Kong +852");
			CountryCode.add("Hungary +36");
			CountryCode.add("Iceland +354");
			CountryCode.add("India +91");
			CountryCode.add("Indonesia +62");
			CountryCode.add("Iran +98");
			CountryCode.add("Iraq +964");
			CountryCode.add("Ireland +353");
			CountryCode.add("Isle of Man +44");
			CountryCode.add("Israel +972");
			CountryCode.add("Italy +39");
			CountryCode.add("Ivory Coast +225");
			CountryCode.add("Jamaica +1876");
			CountryCode.add("Japan +81");
			CountryCode.add("Jersey +44");
			CountryCode.add("Jordan +962");
			CountryCode.add("Kazakhstan +7");
			CountryCode.add("Kenya +254");
			CountryCode.add("Kiribati +686");
			CountryCode.add("Korea, North +850");
			CountryCode.add("Korea, South +82");
			CountryCode.add("Kuwait +965");
			CountryCode.add("Kyrgyzstan +996");
			CountryCode.add("Laos +856");
			CountryCode.add("Latvia +371");
			CountryCode.add("Lebanon +961");
			CountryCode.add("Lesotho +266");
			CountryCode.add("Liberia +231");
			CountryCode.add("Libya +218");
			CountryCode.add("Lichtenstein +423");
			CountryCode.add("Lithuania +370");
			CountryCode.add("Luxembourg +352");
			CountryCode.add("Macau +853");
			CountryCode.add("Macedonia +389");
			CountryCode.add("Madagascar +261");
			CountryCode.add("Malawi +265");
			CountryCode.add("Malaysia +60");
			CountryCode.add("Maldives +960");
			CountryCode.add("Mali +223");
			CountryCode.add("Malta +356");
			CountryCode.add("Marshall Islands +692");
			CountryCode.add("Martinique +596");
			CountryCode.add("Mauritania +222");
			CountryCode.add("Mauritius +230");
			CountryCode.add("Mayotte Islands +262");
			CountryCode.add("Mexico +52");
			CountryCode.add("Micronesia +691");
			CountryCode.add("Midway Island +1808");
			CountryCode.add("Moldova +373");
			CountryCode.add("Monaco +377");
			CountryCode.add("Mongolia +976");
			CountryCode.add("Montenegro +382");
			CountryCode.add("Montserrat +1664");
			CountryCode.add("Morocco +212");
			CountryCode.add("Mozambique +258");
			CountryCode.add("Myanmar +95");
			CountryCode.add("Namibia +264");
			CountryCode.add("Nauru +674");
			CountryCode.add("Nepal +977");
			CountryCode.add("Netherlands +31");
			CountryCode.add("Nevis +869");
			CountryCode.add("New Caledonia +687");
			CountryCode.add("New Zealand +64");
			CountryCode.add("Nicaragua +505");
			CountryCode.add("Niger +227");
			CountryCode.add("Nigeria +234");
			CountryCode.add("Niue +683");
			CountryCode.add("Norfolk Island +672");
			CountryCode.add("Northern Mariana Islands +1670");
			CountryCode.add("Norway +47");
			CountryCode.add("Oman +968");
			CountryCode.add("Pakistan +92");
			CountryCode.add("Palau +680");
			CountryCode.add("Palestine +970");
			CountryCode.add("Panama +507");
			CountryCode.add("Papua New Guinea +675");
			CountryCode.add("Paraguay +595");
			CountryCode.add("Peru +51");
			CountryCode.add("Philippines +63");
			CountryCode.add("Pitcairn Island +64");
			CountryCode.add("Poland +48");
			CountryCode.add("Portugal +351");
			CountryCode.add("Puerto Rico +1787");
			CountryCode.add("Qatar +974");
			CountryCode.add("Reunion Island +262");
			CountryCode.add("Romania +40");
			CountryCode.add("Russia +7");
			CountryCode.add("Rwanda +250");
			CountryCode.add("Saint Helena +290");
			CountryCode.add("Saint Kitts & Nevis Anguilla +1869");
			CountryCode.add("Saint Lucia +1758");
			CountryCode.add("Saint Pierre & Miquelon +508");
			CountryCode.add("Saint Vincent & Grenadines +1784");
			CountryCode.add("Saipan +670");
			CountryCode.add("Samoa +685");
			CountryCode.add("San Marino +378");
			CountryCode.add("Sao Tome & Principe +239");
			CountryCode.add("Saudi Arabia +966");
			CountryCode.add("Senegal +221");
			CountryCode.add("Serbia +381");
			CountryCode.add("Seychelles +248");
			CountryCode.add("Sierra Leone +232");
			CountryCode.add("Singapore +65");
			CountryCode.add("Slovakia +421");
			CountryCode.add("Slovenia +386");
			CountryCode.add("Solomon Islands +677");
			CountryCode.add("Somalia +252");
			CountryCode.add("South Africa +27");
			CountryCode.add("South Georgia & South Sandwich +500");
			CountryCode.add("South Sudan +211");
			CountryCode.add("Spain +34");
			CountryCode.add("Sri Lanka +94");
			CountryCode.add("Sudan +249");
			CountryCode.add("Suriname +597");
			CountryCode.add("Svalbard and Jan Mayen Islands +47");
			CountryCode.add("Swaziland +268");
			CountryCode.add("Sweden +46");
			CountryCode.add("Switzerland +41");
			CountryCode.add("Syria +963");
			CountryCode.add("Taiwan +886");
			CountryCode.add("Tajikistan +992");
			CountryCode.add("Tanzania +255");
			CountryCode.add("Thailand +66");
			CountryCode.add("Timor-Leste +670");
			CountryCode.add("Togo +228");
			CountryCode.add("Tokelau +690");
			CountryCode.add("Tonga +676");
			CountryCode.add("Trinidad and Tobago +1868");
			CountryCode.add("Tunisia +216");
			CountryCode.add("Turkey +90");
			CountryCode.add("Turkmenistan +993");
			CountryCode.add("Turks & Caicos Islands +1649");
			CountryCode.add("Tuvalu +688");
			CountryCode.add("Uganda +256");
			CountryCode.add("Ukraine +380");
			CountryCode.add("United Arab Emirates +971");
			CountryCode.add("United Kingdom +44");
			// Index 236, paired with "US" at the same position in the code list.
			CountryCode.add("United States +1");
			CountryCode.add("Uruguay +598");
			CountryCode.add("USA Minor Outlying Islands +1");
			CountryCode.add("USSR +7");
			CountryCode.add("Uzbekistan +998");
			CountryCode.add("Vanuatu +678");
			CountryCode.add("Vatican City +379");
			CountryCode.add("Venezuela +58");
			CountryCode.add("Vietnam +84");
			CountryCode.add("Virgin Islands (British) +1284");
			CountryCode.add("Virgin Islands (USA) +1340");
			CountryCode.add("Wake Island +808");
			CountryCode.add("Wallis and Futuna Islands +681");
			CountryCode.add("Western Sahara +212");
			CountryCode.add("Western Samoa +685");
			CountryCode.add("Yemen +967");
			CountryCode.add("Zaire +243");
			CountryCode.add("Zambia +260");
			// Last entry, index 254, so the list holds 255 entries, the same count as the code
			// list.
			CountryCode.add("Zimbabwe +263");
			
		}
		// Returns the cached field whether it was just built or built on an earlier call.
		return CountryCode;
	}
	
	/**
	 * Package-private, so only classes in com.miradex.yoapp can read the code list directly;
	 * isCountryCodeValid and getAlphaName reach it through here, so the lazy build always runs
	 * before any read.
	 */
	List<String> getCountryAlphaCode()
	{
		// Same lazy pattern as getCountryCode: filled only while the field is null, so each
		// instance builds it once.
		if (AlphaCountryCode == null) {
			AlphaCountryCode = new ArrayList<String>();
			// Position 0, matching "Afghanistan +93"; each code here must stay at the same index
			// as its display string, because the two lists are joined only by position.
			AlphaCountryCode.add ("AF");
			AlphaCountryCode.add ("AX");
			AlphaCountryCode.add ("AL");
			AlphaCountryCode.add ("DZ");
			AlphaCountryCode.add ("AS");
			AlphaCountryCode.add ("AD");
			AlphaCountryCode.add ("AO");
			AlphaCountryCode.add ("AI");
			AlphaCountryCode.add ("AQ");
			AlphaCountryCode.add ("AG");
			AlphaCountryCode.add ("AR");
			AlphaCountryCode.add ("AM");
			AlphaCountryCode.add ("AW");
			AlphaCountryCode.add ("AC");
			AlphaCountryCode.add ("AU");
			// Index 14 and index 15 both hold "AU"; indexOf finds 14 first, so this entry is
			// reached only by calling getAlphaName(15) directly.
			AlphaCountryCode.add ("AU");
			AlphaCountryCode.add ("AT");
			AlphaCountryCode.add ("AZ");
			AlphaCountryCode.add ("BS");
			AlphaCountryCode.add ("BH");
			AlphaCountryCode.add ("BD");
			AlphaCountryCode.add ("BB");
			AlphaCountryCode.add ("BY");
			AlphaCountryCode.add ("BE");
			AlphaCountryCode.add ("BZ");
			AlphaCountryCode.add ("BJ");
			AlphaCountryCode.add ("BM");
			AlphaCountryCode.add ("BT");
			AlphaCountryCode.add ("BO");
			AlphaCountryCode.add ("BA");
			AlphaCountryCode.add ("BW");
			AlphaCountryCode.add ("BV");
			AlphaCountryCode.add ("BR");
			AlphaCountryCode.add ("IO");
			AlphaCountryCode.add ("BN");
			AlphaCountryCode.add ("BG");
			AlphaCountryCode.add ("BF");
			AlphaCountryCode.add ("BI");
			AlphaCountryCode.add ("KH");
			AlphaCountryCode.add ("CM");
			AlphaCountryCode.add ("CA");
			AlphaCountryCode.add ("CV");
			AlphaCountryCode.add ("KY");
			AlphaCountryCode.add ("CF");
			AlphaCountryCode.add ("TD");
			AlphaCountryCode.add ("CL");
			AlphaCountryCode.add ("CN");
			AlphaCountryCode.add ("CX");
			AlphaCountryCode.add ("CC");
			AlphaCountryCode.add ("CO");
			AlphaCountryCode.add ("KM");
			AlphaCountryCode.add ("CG");
			AlphaCountryCode.add ("CD");
			AlphaCountryCode.add ("CK");
			AlphaCountryCode.add ("CR");
			AlphaCountryCode.add ("HR");
			AlphaCountryCode.add ("CU");
			AlphaCountryCode.add ("CY");
			AlphaCountryCode.add ("CZ");
			AlphaCountryCode.add ("DK");
			AlphaCountryCode.add ("DG");
			AlphaCountryCode.add ("DJ");
			AlphaCountryCode.add ("DM");
			AlphaCountryCode.add ("DO");
			AlphaCountryCode.add ("EC");
			AlphaCountryCode.add ("EG");
			AlphaCountryCode.add ("SV");
			AlphaCountryCode.add ("GQ");
			AlphaCountryCode.add ("ER");
			AlphaCountryCode.add ("EE");
			AlphaCountryCode.add ("ET");
			AlphaCountryCode.add ("FK");
			AlphaCountryCode.add ("FO");
			AlphaCountryCode.add ("FJ");
			AlphaCountryCode.add ("FI");
			AlphaCountryCode.add ("FR");
			AlphaCountryCode.add ("GF");
			AlphaCountryCode.add ("PF");
			AlphaCountryCode.add ("TF");
			AlphaCountryCode.add ("GA");
			AlphaCountryCode.add ("GM");
			AlphaCountryCode.add ("GE");
			AlphaCountryCode.add ("DE");
			AlphaCountryCode.add ("GH");
			AlphaCountryCode.add ("GI");
			AlphaCountryCode.add ("GR");
			AlphaCountryCode.add ("GL");
			AlphaCountryCode.add ("GD");
			AlphaCountryCode.add ("GP");
			AlphaCountryCode.add ("GU");
			AlphaCountryCode.add ("GT");
			AlphaCountryCode.add ("GG");
			AlphaCountryCode.add ("GN");
			AlphaCountryCode.add ("GW");
			AlphaCountryCode.add ("GY");
			AlphaCountryCode.add ("HT");
			AlphaCountryCode.add ("HI");
			AlphaCountryCode.add ("HM");
			AlphaCountryCode.add ("HN");
			AlphaCountryCode.add ("HK");
			AlphaCountryCode.add ("HU");
			AlphaCountryCode.add ("IS");
			AlphaCountryCode.add ("IN");
			AlphaCountryCode.add ("ID");
			AlphaCountryCode.add ("IR");
			AlphaCountryCode.add ("IQ");
			AlphaCountryCode.add ("IE");
			AlphaCountryCode.add ("IM");
			AlphaCountryCode.add ("IL");
			AlphaCountryCode.add ("IT");
			AlphaCountryCode.add ("CI");
			AlphaCountryCode.add ("JM");
			AlphaCountryCode.add ("JP");
			AlphaCountryCode.add ("JE");
			AlphaCountryCode.add ("JO");
			AlphaCountryCode.add ("KZ");
			AlphaCountryCode.add ("KE");
			AlphaCountryCode.add ("KI");
			AlphaCountryCode.add ("KP");
			AlphaCountryCode.add ("KR");
			AlphaCountryCode.add ("KW");
			AlphaCountryCode.add ("KG");
			AlphaCountryCode.add ("LA");
			AlphaCountryCode.add ("LV");
			AlphaCountryCode.add ("LB");
			AlphaCountryCode.add ("LS");
			AlphaCountryCode.add ("LR");
			AlphaCountryCode.add ("LY");
			AlphaCountryCode.add ("LI");
			AlphaCountryCode.add ("LT");
			AlphaCountryCode.add ("LU");
			AlphaCountryCode.add ("MO");
			AlphaCountryCode.add ("MK");
			AlphaCountryCode.add ("MG");
			AlphaCountryCode.add ("MW");
			AlphaCountryCode.add ("MY");
			AlphaCountryCode.add ("MV");
			AlphaCountryCode.add ("ML");
			AlphaCountryCode.add ("MT");
			AlphaCountryCode.add ("MH");
			AlphaCountryCode.add ("MQ");
			AlphaCountryCode.add ("MR");
			AlphaCountryCode.add ("MU");
			AlphaCountryCode.add ("YT");
			AlphaCountryCode.add ("MX");
			AlphaCountryCode.add ("FM");
			// Second "MQ", at index 146 beside "Midway Island +1808"; lookups of "MQ" return 140,
			// the earlier entry beside "Martinique +596", so this display string is found only by
			// passing 146 directly.
			AlphaCountryCode.add ("MQ");
			AlphaCountryCode.add ("MD");
			AlphaCountryCode.add ("MC");
			AlphaCountryCode.add ("MN");
			AlphaCountryCode.add ("ME");
			AlphaCountryCode.add ("MS");
			AlphaCountryCode.add ("MA");
			AlphaCountryCode.add ("MZ");
			AlphaCountryCode.add ("MM");
			AlphaCountryCode.add ("NA");
			AlphaCountryCode.add ("NR");
			AlphaCountryCode.add ("NP");
			AlphaCountryCode.add ("NL");
			AlphaCountryCode.add ("KN");
			AlphaCountryCode.add ("NC");
			AlphaCountryCode.add ("NZ");
			AlphaCountryCode.add ("NI");
			AlphaCountryCode.add ("NE");
			AlphaCountryCode.add ("NG");
			AlphaCountryCode.add ("NU");
			AlphaCountryCode.add ("NF");
			AlphaCountryCode.add ("MP");
			AlphaCountryCode.add ("NO");
			AlphaCountryCode.add ("OM");
			AlphaCountryCode.add ("PK");
			AlphaCountryCode.add ("PW");
			AlphaCountryCode.add ("PS");
			AlphaCountryCode.add ("PA");
			AlphaCountryCode.add ("PG");
			AlphaCountryCode.add ("PY");
			AlphaCountryCode.add ("PE");
			AlphaCountryCode.add ("PH");
			AlphaCountryCode.add ("PN");
			AlphaCountryCode.add ("PL");
			AlphaCountryCode.add ("PT");
			AlphaCountryCode.add ("PR");
			AlphaCountryCode.add ("QA");
			AlphaCountryCode.add ("RE");
			AlphaCountryCode.add ("RO");
			AlphaCountryCode.add ("RU");
			AlphaCountryCode.add ("RW");
			AlphaCountryCode.add ("SH");
			AlphaCountryCode.add ("KN");
			AlphaCountryCode.add ("LC");
			AlphaCountryCode.add ("PM");
			AlphaCountryCode.add ("VC");
			AlphaCountryCode.add ("MP");
			AlphaCountryCode.add ("WS");
			AlphaCountryCode.add ("SM");
			AlphaCountryCode.add ("ST");
			AlphaCountryCode.add ("SA");
			AlphaCountryCode.add ("SN");
			AlphaCountryCode.add ("RS");
			AlphaCountryCode.add ("SC");
			AlphaCountryCode.add ("SL");
			AlphaCountryCode.add ("SG");
			AlphaCountryCode.add ("SK");
			AlphaCountryCode.add ("SI");
			AlphaCountryCode.add ("SB");
			AlphaCountryCode.add ("SO");
			AlphaCountryCode.add ("ZA");
			AlphaCountryCode.add ("GS");
			AlphaCountryCode.add ("SS");
			AlphaCountryCode.add ("ES");
			AlphaCountryCode.add ("LK");
			AlphaCountryCode.add ("SD");
			AlphaCountryCode.add ("SR");
			AlphaCountryCode.add ("NO");
			AlphaCountryCode.add ("SZ");
			AlphaCountryCode.add ("SE");
			AlphaCountryCode.add ("CH");
			AlphaCountryCode.add ("SY");
			AlphaCountryCode.add ("TW");
			AlphaCountryCode.add ("TJ");
			AlphaCountryCode.add ("TZ");
			AlphaCountryCode.add ("TH");
			AlphaCountryCode.add ("TL");
			AlphaCountryCode.add ("TG");
			AlphaCountryCode.add ("CK");
			AlphaCountryCode.add ("TO");
			AlphaCountryCode.add ("TT");
			AlphaCountryCode.add ("TN");
			AlphaCountryCode.add ("TR");
			AlphaCountryCode.add ("TM");
			AlphaCountryCode.add ("TC");
			AlphaCountryCode.add ("TV");
			AlphaCountryCode.add ("UG");
			AlphaCountryCode.add ("UA");
			AlphaCountryCode.add ("AE");
			// Index 235, pairing with "United Kingdom +44".
			AlphaCountryCode.add ("GB");
			AlphaCountryCode.add ("US");
			AlphaCountryCode.add ("UY");
			AlphaCountryCode.add ("UM");
			AlphaCountryCode.add ("SU");
			AlphaCountryCode.add ("UZ");
			AlphaCountryCode.add ("VU");
			AlphaCountryCode.add ("VA");
			AlphaCountryCode.add ("VE");
			AlphaCountryCode.add ("VN");
			AlphaCountryCode.add ("VG");
			AlphaCountryCode.add ("VI");
			AlphaCountryCode.add ("UM");
			AlphaCountryCode.add ("WF");
			AlphaCountryCode.add ("EH");
			AlphaCountryCode.add ("WS");
			AlphaCountryCode.add ("YE");
			AlphaCountryCode.add ("ZR");
			AlphaCountryCode.add ("ZM");
			// Last code, index 254, pairing with "Zimbabwe +263", so both lists end at the same
			// position with 255 entries. Several codes repeat, for example "AU", "MQ", "KN" and
			// "NO", so fewer than 255 distinct codes can be resolved, and isCountryCodeValid never
			// returns the later position of any repeat.
			AlphaCountryCode.add ("ZW");

		}
		// Returns the live cached list, not a copy, so changes made through it affect every later
		// lookup on this instance.
		return  AlphaCountryCode;

	}
	
}
