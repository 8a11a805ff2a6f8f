package com.adventnet.utils.agent;

import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;


/**
 * Static helpers for OID arrays, 64-bit values split into two longs, hex masks, console input and
 * debug output; all state is static, so every setting here is shared by the whole process.
 */
public class utils{

	
/**
	 * Constructor for the utils class
	 */
	public utils() {
		super();
		// The instance constructor is the only place that sets snmpLog; static callers see null
		// until some utils object has been built.
		createLogger();
	}
	
public static boolean OIDequals(int[] oid1, int[] oid2){
	if (oid1.length != oid2.length){
		return false;
	}
	for(int i=0; i<oid1.length; i++){
		if(oid1[i] != oid2[i]){
			return false;
		}
	}
	return true;
}

public static boolean OIDequals(long[] oid1, long[] oid2){

	int size = oid1.length;
	if (size != oid2.length){
		return false;
	}
	for(int i=0; i<size; i++){
		if(oid1[i] !=oid2[i]){
			return false;
		}
	}
	return true;
}

/**
 * addArrays
 *
 */
public static long[] addArrays(Object o1, Object o2){
	long[] v1 = (long[])o1;
	long[] v2 = (long[])o2;
	long res[] = new long[v1.length+v2.length];
	for(int j=0; j<v1.length; j++){
		res[j] = v1[j];
	}
	for(int k=v1.length; k < v1.length + v2.length; k++){
		res[k] = v2[k-v1.length];
	}
	return res;
}

/**
 * Add the sourceArray/<code>int</code> to the destionation/int
 *
 */
public static int[] addIntArrays(Object o1, Object o2){
	// Null inputs count as empty arrays, so addIntArrays(null, null) returns an empty array.
	if (o1 == null){o1 =  new int[0];}
	if (o2 == null){o2 =  new int[0];}
	int[] v1 = (int[])o1;
	int[] v2 = (int[])o2;
	int size1 = v1.length;
	int size2 = v2.length;
	int res[] = new int[v1.length+v2.length];
	for(int j=0; j<size1; j++){
		res[j] = v1[j];
	}
	for(int k=size1; k < size1 + size2; k++){
		res[k] = v2[k-size1];
	}
	return res;
}

/**
 * Add the source array/<code>long</code> to the destination <code>int</code>.
 *
 */
public static int[] addLongArraysReturnInt(Object o1, Object o2){
	long[] v1 = (long[])o1;
	long[] v2 = (long[])o2;
	int i = v1.length;
	if (v2 != null){
		i = i+v2.length;
	}
	int res[] = new int[i];
	for(int j=0; j < v1.length; j++){
		// Each long is narrowed to int, keeping only its low 32 bits; o1 must not be null, though
		// o2 may be.
		res[j] = (int)v1[j];
	}
	if (v2 == null){return res;}
	for(int k=v1.length; k < v1.length + v2.length; k++){
		res[k] = (int)v2[k-v1.length];
	}
	return res;
}

/**
 * arrayToString
 *
 * Converts an array into a string
 */
public static String arrayToString(Object o1){
	int[] v1 = (int[])o1;
	int len = v1.length;
	StringBuffer sb = new StringBuffer();
	for(int i=0; i<len; i++){
		sb.append(".").append(v1[i]);
	}
	return sb.toString();
}


/**
 * Copy arrays of type byte to the array of type <code>int</code>.
 */
public static void arraycopy(byte[] src, int pos, int[] dest, int begin, int len){
	int j=0;
	for(int i=0; i<len; i++){
		// No bounds are checked before the loop; going past either array throws an index exception
		// part way, leaving dest partly written.
		dest[begin+i]=src[pos+j++] & 0xff;
	}
}

/**
 * Copy arrays of typr <code>int</code> to the array of type <code>byte</code>.
 */
public static void arraycopy(int[] src, int pos, byte[] dest, int begin, int len){
	int j=0;
	for(int i=0; i<len; i++){
		dest[begin+i]=(byte)src[pos+j++];
	}
}

public static String changeToSystemURL(String s){
	// Only one kind of separator is converted; if the text has any '/', its backslashes stay as
	// they are.
	if(s.indexOf("/")!=-1){
		s=s.replace('/',File.separatorChar);
	}
	else if(s.indexOf("\\")!=-1){
		s = s.replace('\\',File.separatorChar);
	}
	return s;
}

/**
 * This method is used to find out the read/write action that could be done with the file.
 */
public static boolean checkFilePerms(String file,String perm) throws FileException {
	File fl = new File(file);
	if(!fl.exists()) {
		throw new FileException("file: "+fl+" not found");
	}
	if(!fl.isFile()) {
		throw new FileException(fl+" is not a file");
	}
	if((perm.indexOf("r"))!=-1) {
		if(!fl.canRead()) {
			throw new FileException("No read permisssion for file: "+fl);
		}
	}
	if((perm.indexOf("w"))!=-1) {
		 if((!fl.canWrite())) {
			throw new FileException("No write permisssion for file: "+fl);
		}
	}
	return true;
}


public	static int compareTo(String s1 , String s2){
		int i =0;
		int len1 = s1.length();
		int len2 = s2.length();

		// Length is compared first, so "z" sorts before "aa"; this is not String.compareTo order.
		if(len1 > len2) {
			return 1;
		}
		else if(len2 > len1) {
			return -1;
		}

		char c1,c2;

		for(i=0;i<len1;i++) {
			c1 = s1.charAt(i);
			c2 = s2.charAt(i);

			if(c1!=c2){
				return (c1 -c2);
			}
		}
		return 0;
	}


/**
 * This is used to compare the array of two <code>byte</code>.
 */
public	static int compareTo(byte[] inst1, byte[] inst2){
	int i;

	if(inst1 == null) return -1;
	if(inst2 == null) return 1;

	int minSize = getMinSize(inst1, inst2);

	// Bytes are compared as signed values, so 0x80 sorts below 0x01.
	for(i = 0; i < (minSize) ; i++){
		if(inst1[i] > inst2[i])
			return 1;
		else if(inst1[i] < inst2[i])
			return -1;
	}
	// On an equal prefix the shorter array sorts first, so {1,3} < {1,3,6}; a null first argument
	// sorts below everything, even another null.
	if(inst1.length < inst2.length)
		return -1;
	else if(inst1.length > inst2.length)
		return 1;

	return 0;
}


/**
 * This is used to compare the array of two <code>int</code>.
 */
public	static int compareTo(int[] inst1, int[] inst2){
	int i;

	if(inst1 == null) return -1;
	if(inst2 == null) return 1;

	int minSize = getMinSize(inst1, inst2);

	for(i = 0; i < (minSize) ; i++){
		if(inst1[i] > inst2[i])
			return 1;
		else if(inst1[i] < inst2[i])
			return -1;
	}
	if(inst1.length < inst2.length)
		return -1;
	else if(inst1.length > inst2.length)
		return 1;

	return 0;
}

/**
 * This is used to compare the array of two <code>int</code>.
 */
public	static int compareToWithMinSize(int[] inst1, int[] inst2){
	int i;

	if(inst1 == null) return -1;
	if(inst2 == null) return 1;

	int minSize = getMinSize(inst1, inst2);

	for(i = 0; i < (minSize) ; i++){
		if(inst1[i] > inst2[i])
			return 1;
		else if(inst1[i] < inst2[i])
			return -1;
	}
	// Only the common prefix is compared, so {1,3} and {1,3,6} count as equal here.
	return 0;
}

private static int countTokens(String s, String c){
	int count=0;
	int index=0;
	String temp = s;
	// Matches are counted without overlap; countTokens("a,b,", ",") is 2, so getArray adds any
	// text after the last separator as one more piece.
	while(temp!=null){
		index = temp.indexOf(c);
		if (index == -1){
			temp = null;
		}
		else{
			count ++;
			temp = temp.substring(index+c.length());
		}
	}
	return count;
}

private void  createLogger(){
		try{
			snmpLog = LogFactory.getInstance("SNMP");
		}catch(Exception e){e.printStackTrace();}
  }

public static void debugPrintHigh(Object o){
	if (DEBUG == false){return;}
	// FATAL through NON_CRITICAL and both trace levels print here; the error listener takes the
	// message in place of standard output when one is set.
	if( (debugLevel>=FATAL) && (debugLevel<=NON_CRITICAL) || (debugLevel==METHOD_TRACE) || (debugLevel == MESSAGE_TRACE) ){
			if (ael != null) {
				if (o instanceof Exception) {
					ael.handleError((Exception)o);
				}else{
					ael.handleError(o.toString());
				}
			} else {
				System.out.println(o);
				System.out.flush();
			}
	}
}

public static void debugPrintLow(Object o){
	if (DEBUG == false){return;}
	if( (debugLevel==NON_CRITICAL) || (debugLevel==METHOD_TRACE) || (debugLevel == MESSAGE_TRACE)){
			if (ael != null) {
				if (o instanceof Exception) {
					ael.handleTrace((Exception)o);
				} else {
					ael.handleTrace(o.toString());
				}
			} else {
				System.out.println(o);
				System.out.flush();
			}
	}
}


public static void debugPrintMedium(Object o){
	if (DEBUG == false){return;}
	// Prints at every level but FATAL; with no listener it goes to stderr, unlike the other debug
	// printers.
	if( (debugLevel==CRITICAL) || (debugLevel==NON_CRITICAL) || (debugLevel==METHOD_TRACE) || (debugLevel == MESSAGE_TRACE) ){
			if (ael != null) {
				if (o instanceof Exception) {
					ael.handleWarning((Exception)o);
				} else {
					ael.handleWarning(o.toString());
				}
			} else {
				System.err.println(o);
				System.err.flush();
			}
	}
}


/**
 * diffOfArrays
 *
 */
public static long[] diffOfArrays(Object o1, Object o2){
	long[] v1 = (long[])o1;
	long[] v2 = (long[])o2;
	int diffSize = v1.length - v2.length;
	long[] res = new long[0];
	// Returns the part of v1 past the length of v2, without checking that v2 is a prefix of v1;
	// {1,3,6,1} minus {9,9} gives {6,1}.
	if (diffSize <=0 ){ return res;}
	res = new long[diffSize];
	for(int k=0; k < v1.length - v2.length; k++){
		res[k] = v1[k+v2.length];
	}
	return res;
}

public static int[] diffOfIntArrays(Object o1, Object o2){
	int[] v1 = (int[])o1;
	int[] v2 = (int[])o2;
	int size1 = v1.length;
	int size2 = v2.length;
	int diffSize = size1 - size2;
	int[] res = new int[0];
	if (diffSize <=0){ return res;}
	res = new int[diffSize];
	for (int k=0; k<diffSize; k++){
		res[k] = v1[k+size2];
	}
	return res;
}

/**
 * This method gets a string and a delimiter and returns the array of string.
 * The input string, is separated by the delimiter, and stored in the array.
 */

public static String[] getArray(String substr, String sep){
	// The text after the last separator is kept as the final piece: getArray("a,b,c", ",") gives
	// {"a","b","c"}, and non-empty input with no separator gives a one-element array.
	int noTok = countTokens(substr, sep);
	if (substr.length() > 0 && !substr.endsWith(sep)){ noTok++; }
	String[] res = new String[noTok];
	int index=0;
	String temp =  substr;

	for(int i=0 ;i<noTok ; i++) {

		index = temp.indexOf(sep);

		if(index != -1) {
			res[i] = temp.substring(0,index);
			temp =  temp.substring(index + sep.length());
		}
		else {
			res[i] = temp;
		}
	}
	return res;
}

public static BigInteger getBigIntegerFromArray(long[] value){
	// A length check of below zero can never hold, so only null or more than two elements return
	// null; a one-element array then fails on value[1] with an index exception.
	if (value == null || value.length < 0 ||  value.length > 2){ return null;}
	BigInteger i1 = new BigInteger(String.valueOf(value[0]));

	// value[1] is the upper 32 bits and value[0] the lower; for {5, 1} the result is (1 << 32) | 5
	// = 4294967301.
	BigInteger i2 = new BigInteger(String.valueOf(value[1])).shiftLeft(32);
	return (i2.or(i1));
}

/**
 * Copies the specified subString characters of this String into the dst array
 * starting at the specified dstBegin .
 * @param   srcBegin   index of first character to copy.
 * @param   srcEnd	   index after last character to copy.
 * @param   dst	       destination array.
 * @param	dstBegin   index at which to start writing characters.
 * @param   src	   Source String to be converted to an Array.
 */

private static void getBytes(int srcBegin, int srcEnd,
						byte dst[], int dstBegin,String src){
	if (srcBegin < 0) {
		throw new StringIndexOutOfBoundsException(srcBegin);
	}
	if (srcBegin > srcEnd) {
		throw new StringIndexOutOfBoundsException(srcEnd - srcBegin);
        }
	int j = dstBegin;
        int n = srcEnd;
	int i = srcBegin;
        // Each char is narrowed to its low 8 bits, so characters above 0xFF lose data.
        char val[] = new char[src.length()];
	src.getChars(0,src.length(),val,0);

        while (i < n)dst[j++] = (byte)val[i++];
}


/**
 * getCalendarDateAndTime - returns the current date and time as a string.
 */
public static String getCalendarDateAndTime(){

	String day_of_week=null;
	String dateTime=null;
	Calendar cal = Calendar.getInstance();

	int dd = cal.get(Calendar.DAY_OF_WEEK);
	int DD = cal.get(Calendar.DATE);
	int MM = cal.get(Calendar.MONTH);
	int YY = cal.get(Calendar.YEAR);

	int HH = cal.get(Calendar.HOUR_OF_DAY);
	int mm = cal.get(Calendar.MINUTE);
	int ss = cal.get(Calendar.SECOND);

	switch (dd){
		case Calendar.SUNDAY:
		day_of_week = "SUN";
		break;
		case Calendar.MONDAY:
		day_of_week = "MON";
		break;
		case Calendar.TUESDAY:
		day_of_week = "TUE";
		break;
		case Calendar.WEDNESDAY:
		day_of_week = "WED";
		break;
		case Calendar.THURSDAY:
		day_of_week = "THUR";
		break;
		case Calendar.FRIDAY:
		day_of_week = "FRI";
		break;
		case Calendar.SATURDAY:
		day_of_week = "SAT";
		break;
		default:
		break;
	};

	dateTime = day_of_week+", ";
	dateTime = dateTime+DD+", ";

	switch (MM){
		case Calendar.JANUARY:
		dateTime = dateTime+"JAN";
		break;
		case Calendar.FEBRUARY:
		dateTime = dateTime+"FEB";
		break;
		case Calendar.MARCH:
		dateTime = dateTime+"MAR";
		break;
		case Calendar.APRIL:
		dateTime = dateTime+"APR";
		break;
		case Calendar.MAY:
		dateTime = dateTime+"MAY";
		break;
		case Calendar.JUNE:
		dateTime = dateTime+"JUN";
		break;
		case Calendar.JULY:
		dateTime = dateTime+"JUL";
		break;
		case Calendar.AUGUST:
		dateTime = dateTime+"AUG";
		break;
		case Calendar.SEPTEMBER:
		dateTime = dateTime+"SEP";
		break;
		case Calendar.OCTOBER:
		dateTime = dateTime+"OCT";
		break;
		case Calendar.NOVEMBER:
		dateTime = dateTime+"NOV";
		break;
		case Calendar.DECEMBER:
		dateTime = dateTime+"DEC";
		break;
		default:
		break;
	};

	String seconds = String.valueOf(ss);
	String mins = String.valueOf(mm);

	// Minutes and seconds are zero-padded but the hour is not, so 9:05:07 appears as "9:05:07".
	if (mm < 10){ mins= "0"+mm;}
	if (ss < 10){ seconds = "0"+ss;}

	dateTime = dateTime+", "+YY+"  "+HH+":"+mins+":"+seconds;
	return (dateTime.toString());
}

public static boolean getDebug(){
	return DEBUG;
}

//control the amount & type of info displayed //debugging

public static int getDebugLevel(){
	return debugLevel;
}

/**
 * Both trace levels are reported as "Debug OFF", though the debug printers still print at them.
 */
public static String getDebugLevelString(){
	if ( getDebugLevel() == FATAL ){
		return "FATAL";
	}else if(getDebugLevel() == CRITICAL){
		return "CRITICAL";
	}else if(getDebugLevel() == NON_CRITICAL){
		return "NON_CRITICAL";
	}else{
		return "Debug OFF";
	}
}

/**
 * getInt - method gets 1 int value from the user
*/

public static int getInt(){
	int N=Integer.MIN_VALUE;
	System.out.print("Enter a number: ");
	DataInputStream input = new DataInputStream(System.in);
	try {
		// A non-numeric line throws NumberFormatException to the caller; only read errors are
		// caught, and they return Integer.MIN_VALUE.
		N = Integer.parseInt(input.readLine());
	}catch(IOException exception){
		System.out.print("Error while reading integer\n");
	}
	return N;
}

/**
 * get a string from the user
 */

public static String getLine(){
	String inputString = null;
	System.out.print("Enter a string: ");
	DataInputStream input = new DataInputStream(System.in);
	try {
		inputString = input.readLine();
	}catch(IOException exception){
		System.out.print("Error while reading string\n");
	}
	return inputString;
}

/**
 * method reads one line
*/

public static String getLine(String promptString){
	String inputString = null;
	System.out.print(promptString);
	DataInputStream input = new DataInputStream(System.in);
	try {
		inputString = input.readLine();
	}catch(IOException exception){
		System.out.print("Error while reading string\n");
	}
	return inputString;
}

/**********************************************************************
Splits a long value into two long values.

@param   sobj   long value which converted to 2 long values.

@return	value   2 long values, the first holds the absolute value of sobj
				and the second is 1 if sobj was negative, 0 otherwise.
**********************************************************************/

public static long[] getLongArray(long sobj){

	long value[] = new long[2];
	// Long.MIN_VALUE stays negative after negation, so value[0] is only non-negative for inputs
	// above that.
	value[0]=sobj;
	if ((value[0])<0){
		value[0] = value[0]*(-1);
	}
	value[1] = (sobj<0)? 1:0;
	return value;
}


public static long[] getLongArray(Object obj){

	if (obj instanceof BigInteger){

		BigInteger ii = (BigInteger)obj;

		long value[] = new long[2];
		// Shifting left and then right by 32 on a BigInteger gives the same value back, so
		// value[0] holds the whole number, not just the low 32 bits.
		value[0] = (ii.shiftLeft(32)).shiftRight(32).longValue(); //lower 32 bits.
		// for msb bit

		long msbbit = value[1];
		// value[1] is still 0 here, so ~msbbit is all ones and this is simply longValue() >> 32,
		// an arithmetic shift that carries the sign.
		msbbit = ((~msbbit)&ii.longValue())>>32;
		value[1] = msbbit;
		return value;
	}
	else {
		Long sobj = (Long)obj;
		long value[] = new long[2];
		long sobj_l = sobj.longValue();
		// Splits the long into two unsigned 32-bit halves; -1L gives {0xFFFFFFFF, 0xFFFFFFFF}, and
		// getLongFromArray joins them back into -1.
		value[0] = (sobj_l  & 0xFFFFFFFFL);
		value[1] = (sobj_l >>> 32);
		return value;
	}
}

/**********************************************************************
Builds a 64 bit number from a long[2] array.

@param   long [] value which is converted to a 64 bit number.

@return	Long    64 bit number, the argument array has two members the first
				member is for the lower 32 bits of the output and the second
				is for the upper 32 bits.
**********************************************************************/

public static Long getLongFromArray(long []value){

	if (value == null || value.length < 0 ||  value.length > 2){ return null;}


	Long value0 = new Long(value[0]);
	Long value1 = new Long(value[1]);

	long lowerbits = value0.longValue();
	long higherbits = value1.longValue();

	// Bits of value[0] above 32 are not masked and so can collide with the shifted high half;
	// callers should pass halves in 0..0xFFFFFFFF.
	return (new Long(lowerbits | (higherbits << 32)));
}


public static byte[] getMaskBytes(String instring){

	// An odd-length hex string gets a trailing zero nibble, so "ABC" becomes bytes {0xAB, 0xC0},
	// not {0x0A, 0xBC}.
	if ((instring.length())%2 != 0){
		instring = instring + "0";
	}
	String tmp = "";
	byte[] maskBytes = new byte[instring.length()/2];
	int j=0;
	for (int i=0; i<maskBytes.length; i++){
		maskBytes[i] = (byte)((Integer.parseInt(instring.substring(j,j+2),16)) & 0xFF);
		j=j+2;
	}

	return maskBytes;
}


public static String getMaskString(byte[] value){

	StringBuffer maskString = new StringBuffer();
	String tmp = "";

	for (int i=0; i<value.length; i++){
		// Each byte is masked to 0..255 and padded to two hex digits, so {0x0F, (byte)0xA0}
		// becomes "0fa0"; the output is always lower case and exactly twice the input length.
		tmp = Integer.toHexString((int)(value[i] & 0xFF));
		if (tmp.length() == 1){
		   tmp = "0" + tmp;
		}
		maskString.append(tmp);
	}
	return maskString.toString();
}



static int getMinSize(byte[] inst1, byte[] inst2) {
	return (inst1.length < inst2.length) ? inst1.length : inst2.length;
}

static int getMinSize(int[] inst1, int[] inst2) {
	return (inst1.length < inst2.length) ? inst1.length : inst2.length;
}

//select the 1st OID which is greater than element[]

public static int[] getNextInstance(Vector vc,int[] element){
	int size = vc.size();
	int[] res = null;
	int[] temp=null;
	for(int i=0; i<size; i++){
		temp = (int[])vc.elementAt(i);
		// Returns the first element in Vector order greater than element, not the smallest greater
		// one; it is the true successor only when the vector is already sorted, as sort() makes
		// it.
		if(compareTo(temp,element)>0){
			res=temp;
			break;
		}
	}
	return res;
}


public static int  get_input(String s){
	int N=Integer.MIN_VALUE;
	System.out.print(s);
	DataInputStream input = new DataInputStream(System.in);

	try {
		// Here bad input is also caught, so Integer.MIN_VALUE means failed input, even if that
		// very value was typed.
		N = Integer.parseInt(input.readLine());
	}catch(IOException exception){
		System.out.print("Error while reading integer\n");
	}catch(Exception e){
		System.out.println("Not a valid input ");
	}
	return N;
}

public static void handleError(Exception e) {
	if (ael != null) {
		ael.handleError(e);
	}
}

public static void handleWarning(Exception e) {
	if (ael != null) {
		ael.handleWarning(e);
	}
}


public static String intArrayToString(int[] result){

	int[] v1 = (int[])result;
	StringBuffer sb = new StringBuffer();
	for(int i=0; i < v1.length; i++){
		sb.append(".");
		sb.append(v1[i]);
	}
	return sb.toString();
	}



/*
 *@param	:	<code>Object</code> of an integer Array.
 *
 *@return	:   The string that is built from the Array of <code>int</code>
*/

public static String integerArrayToString(Object o1){
	int[]  v1 = null;
	try{
		v1 = (int[])o1;
	}catch(Exception cce){return null;}
	StringBuffer sb = new StringBuffer();
	for(int i=0; i < v1.length; i++){
		// Each int becomes one char, the reverse of stringToIntegerArray for ASCII; a non-int[]
		// argument returns null and a null argument throws.
		sb.append((char)v1[i]);
	}
	return sb.toString();
}

/**
 * To check if the OIDs is in the subtree of the specified one.
 *
 *@param	:	<code>int []</code> root of the subtree.
 *
 *@param	:	a node of the Tree that's to be checked.
 *
*/

public static boolean isInSubTree(int[] oid,int[] currNode){

	// returns true if currNode starts with all the sub-ids of oid,
	// i.e. currNode lies in the subtree rooted at oid.

	if(currNode==null) return false;

	int lenOid = oid.length;
	int lenNode = currNode.length;

	if (lenNode < lenOid){return false;}

	for(int i=0; i< lenOid; i++){
		if (currNode[i] != oid[i]){
			return false;
		}
	}
	return true;
}


/**
 * Returns true if inst1 sorts before inst2.
 */
static boolean isLessThan(int[] inst1,int[] inst2){
	if(compareTo(inst1,inst2)<0)
		return true;
	else
		return false;
}


public static void killAll(){
	ThreadGroup tgroup;
	Thread t ;
	Thread tt [];

	t= Thread.currentThread();
	tgroup=t.getThreadGroup();
	// Twenty spare slots allow for threads started between activeCount and enumerate; enumerate
	// silently drops any beyond the array size.
	tt = new Thread[tgroup.activeCount()+20];
	tgroup.enumerate(tt);
	print("Hello This is inside utils.killAll\n.Threads: "+tt.length+"\n");
	int i = 0;
	int len = tt.length;
	for(i=0; i<len; i++){
		if((tt[i] != null) && (tt[i] != t)){
			tt[i].interrupt();
		}
	}
	for(i=0; i<len; i++){
		if(tt[i] != null){
			print("Thrds["+i+"]: "+tt[i]+"\n");
		}
		if((tt[i] != null) && (tt[i] != t)){
			try{
				print("Before join.. "+"\n");
				// Joins every other thread in the group one by one, after each was interrupted
				// above, so this blocks until all of them end.
				tt[i].join();
				print("After join .."+"\n");
			}catch(InterruptedException e){
				print("Exc while joining: "+e+"\n");}
		}
	}
	print("Coming out of utils.killAll\n");
}

public static void messageTrace(Object o){
	if (DEBUG == false){return;}
	if(debugLevel == MESSAGE_TRACE){
		System.out.println(o);
		System.out.flush();
	}
}

public static void methodTrace(Object o){
	if (DEBUG == false){return;}
	if( (debugLevel == METHOD_TRACE) ||  (debugLevel == MESSAGE_TRACE)){
		System.out.println(o);
		System.out.flush();
	}
}

public static int min(int a, int b, int c){

	int  returnval = FATAL;

	// Ties favour the earlier argument: min(2,2,5) matches a first and returns FATAL; the final
	// branch can never run, since minval is always one of the three.
	int minval = ((a<b)?(( c<a)?c:a):((c<b)?c:b));

	if (minval == a) returnval = FATAL;

	else  if (minval == b) returnval = CRITICAL;

	else  if (minval == c) returnval = NON_CRITICAL;

	else  return minval;

	return returnval;
}

/**
 *  print
*/

public static void print(Object s){
	if (DEBUG == false){return;}
	System.out.print(s);
	System.out.flush();
}

public static void printErr(Object s){
	if (DEBUG == false){return;}
	System.err.print(s);
	System.err.flush();
}

public	static void printThreads(Thread t){

	ThreadGroup tgroup;
	Thread tt [];

	tgroup=t.getThreadGroup();
	tt = new Thread[tgroup.activeCount()+20];
	tgroup.enumerate(tt);

	int i = 0;
	int len = tt.length;
	for(i=0; i<len; i++){
		if(tt[i] != null){
			print("Thread["+i+"]: "+tt[i]+"\n");
		}
	}
}

public static void println(Object s){
	if (DEBUG == false){return;}
	print(s);
	print("\n");
}

public static void printlnErr(Object s){
	printErr(s);
	printErr("\n");
}

public static void setAgentErrorListener(AgentErrorListener ael1){
	ael = ael1;
}

public static void setDebug(boolean val){
	DEBUG = val;
}


//set debug level property use one of the static variable declared.

public static void setDebugLevel(int level){
	debugLevel=level;
}

/**
 * Only the three severity names are accepted; the trace levels cannot be set by name and return
 * false.
 */
public static boolean setDebugLevelByString(String level){
	if (level.equalsIgnoreCase("FATAL")){
		setDebugLevel(FATAL);
		return true;
	}else if (level.equalsIgnoreCase("CRITICAL")){
		setDebugLevel(CRITICAL);
		return true;
	}else if (level.equalsIgnoreCase("NON_CRITICAL")){
		setDebugLevel(NON_CRITICAL);
		return true;
	}else{
		return false;
	}
}


public	static void setupStdOutErr(){
	StringBuffer buf = new StringBuffer();
	buf.append(".").append(File.separator).append("logs");
	// Once done, later calls keep the first redirect; only the first directory and file names ever
	// take effect.
	if(setupStdOutErrDone){
		return;
	}
	setupStdOutErr(buf.toString());
}

public static void setupStdOutErr(OutputStream ostream){
	// Both streams write to the same target with autoflush; this overload ignores and does not set
	// setupStdOutErrDone.
	System.setOut(new PrintStream(ostream, true));
	System.setErr(new PrintStream(ostream, true));
}

public	static void setupStdOutErr(String dirStr){
	if(setupStdOutErrDone){
		return;
	}
	File f = new File(dirStr);

	if(! f.exists()){
		f.mkdir();
	}

	setupStdOutErr(dirStr, "stdout", "stderr");
}

public	static void setupStdOutErr(String dirStr, String outFileName, String errFileName){
	if(setupStdOutErrDone){
		return;
	}
	// The flag is set before the files are opened, so if opening fails no later call will try
	// again and output stays where it was.
	setupStdOutErrDone = true;

	File dir = new File(dirStr);
	File f;

	if(! dir.exists()){
		dir.mkdir();
	}

	f = new File(dir, outFileName);
	File f1 = new File(dir, errFileName);

	try{
		// FileOutputStream truncates any existing stdout and stderr files at each start.
		FileOutputStream fs =new FileOutputStream(f);
		FileOutputStream fs1 = new FileOutputStream(f1);
		System.setOut(new PrintStream(fs, true));
		System.setErr(new PrintStream(fs1, true));
	}catch(IOException e){
		e.printStackTrace();
	}
}

 /**
  * This is a shell sort by instance OID, with the gap halving from len/2 down to 1; elements must
  * be all TableEntry or all int[], since the type of the left element decides how the right one is
  * cast.
  */
 public static void sort( Vector v){

	int gap, i, j, len;
	Object tobeInserted = null;
	Object a = null;

	len = v.size();
	if (len<2){return;}
	gap = len >> 1;//Math.floor(len/2)
	while (gap > 0){
		for(i= gap; i<len; i++){
			j = i - gap;
			while (j >= 0){
				a = v.elementAt(j);
				int[] aoid = null;
				int[] boid = null;

				if (a instanceof TableEntry){
					aoid = ((TableEntry)a).getInstanceOID();
					boid = ((TableEntry)v.elementAt(j+gap)).getInstanceOID();
				}else if( a instanceof int[]){
					aoid = (int[])a;
					boid = (int[])v.elementAt(j+gap);
				}

				// If neither type matches, both OIDs stay null and isLessThan reports true, so
				// such elements are never moved.
				if (isLessThan(aoid, boid)){
					break;
				}
				swap(v, j, j + gap);
				j = j - gap;
			}
		}
		gap =gap >>1 ;
	}
}

public	static  String stringFirstCharToLower(String a){
	// The string must have at least one character; an empty string throws
	// StringIndexOutOfBoundsException.
	String rstStr = a.substring(1);
	String lstStr = a.substring(0,1);
	lstStr = lstStr.toLowerCase();
	String finalStr = lstStr+rstStr;
	return finalStr;
}

public	static  String stringFirstCharToUpper(String a){
	String rstStr = a.substring(1);
	String lstStr = a.substring(0,1);
	lstStr = lstStr.toUpperCase();
	String finalStr = lstStr+rstStr;
	return finalStr;
}

public	static long[] stringToArray(String s){

	StringTokenizer mytok=null;
	mytok = new StringTokenizer(s,".");
	int i=0;
	// Empty parts between dots are skipped by StringTokenizer, so "1..3" gives {1, 3} and a
	// leading dot is ignored.
	long oids[] = new long[mytok.countTokens()];
	while (mytok.hasMoreTokens()){
		oids[i]= Long.parseLong(mytok.nextToken("."));
		i++;
	}
	return oids;
}

/**
 * stringToIntArray
 *
 * Converts a String into corresponding integer array.
 */
public static int[] stringToIntArray(String tmp){

	StringTokenizer str=null;
	String delim=".";
	boolean ipv6 = false;
	int i=0;
	// A colon in the text makes it read as hex groups split on ':', so "fe80:0:1" gives {0xfe80,
	// 0, 1}; otherwise decimal parts are split on '.'.
	if (tmp.indexOf(":") != -1){
		delim = ":";
		ipv6 = true;
	}
	// make a new string tokenizer passing the OID and the delimiter
	str=new StringTokenizer(tmp,delim);

	// make the oids array as big as the number of sub-OIDs

	int oid[]=new int[str.countTokens()];
	int nexti=0;

	// take each token and load into the integer in the oids array
	while (str.hasMoreTokens()){
		if (ipv6){
			// Groups are parsed as long then truncated to int, so groups over 32 bits silently
			// lose their upper bits.
			oid[nexti]=(int)Long.valueOf(str.nextToken(delim),16).intValue();
		}else{
			oid[nexti]=Integer.parseInt(str.nextToken(delim));
		}
		nexti++;
	}
	return oid;
}

/**
 * stringToIntegerArray
 *
 * Converts a String into the integer array of its character codes.
 */
public static int[] stringToIntegerArray(String s){
	int Len_s = s.length();
	byte byteArray[] = new byte[Len_s];
	int  intArray[] = new int[Len_s];
	getBytes(0,Len_s,byteArray,0,s);
	for(int i=0; i<byteArray.length; i++){
		intArray[i] = byteArray[i] & 0xFF;
	}
	return intArray;
}

static void swap(Vector v,int i,int j){
	Object a;
	a=v.elementAt(i);
	v.setElementAt(v.elementAt(j),i);
	v.setElementAt(a,j);
}


public static void wait_in(){
	System.out.print("Press <Enter>: ");
	// Reads at most two bytes; any further typed text stays in System.in for the next read.
	byte[] buf = new byte[2];
	try{ System.in.read(buf); }catch(Exception e){}
}

public static void wait_in(Object o){
	System.out.print(o);
	wait_in();
}

static boolean DEBUG=true;
public static final int FATAL=1;
public static final int CRITICAL=2;
public static final int NON_CRITICAL=3;
public static final int METHOD_TRACE=7;
public static final int MESSAGE_TRACE=8;

public static int debugLevel=FATAL;
public static AgentErrorListener ael=null;

static boolean setupStdOutErrDone=false;
private static Log snmpLog = null;

}
