package com.samsung.android.gear360manager.widget.cameracontactpicker.data;

public class HangulUtils
{

	private static int[] KOREAN_JAUM_CONVERT_MAP = {
		0x1100, //unicode code: 0x3131 ==> 'ㄱ'
		0x1101, 
		0x0000, 
		0x1102, //unicode code: 0x3134
		0x0000, 
		0x0000, 
		0x1103, //unicode code: 0x3137 ==> 'ㄷ'
		0x1104, 
		0x1105, //unicode code: 0x3139 ==> 'ㄹ'
		0x0000, 
		0x0000, 
		0x0000, 
		0x0000, 
		0x0000, 
		0x0000, 
		0x0000, 
		0x1106, //unicode code: 0x3141
		0x1107, //unicode code: 0x3142 ==> 'ㅂ'
		0x1108, 
		0x0000, 
		0x1109, //unicode code: 0x3145 ==> 'ㅅ'
		0x110A,	//unicode code: 0x3146 ==> 'ㅆ'
		0x110B, //unicode code: 0x3147 ==> 'ㅇ'
		0x110C, //unicode code: 0x3148 ==> 'ㅈ'
		0x110D, 
		0x110E, 
		0x110F, //unicode code: 0x314B ==> 'ㅋ'
		0x1110, //unicode code: 0x314C ==> 'ㅌ'
		0x1111, //unicode code: 0x314D ==> 'ㅍ'
		0x1112  //unicode code: 0x314E

	};
	
	private static int KOREAN_JAUM_CONVERT_MAP_COUNT = KOREAN_JAUM_CONVERT_MAP.length;
	
	/**
	 * contactName must be non-empty, since index 0 is read before the length is checked. Spaces
	 * are dropped.
	 */
	public static String getConsonants(final String contactName) 
	{
		StringBuilder sb = new StringBuilder();
		int cp, len, i;
		len = contactName.length();
		sb.setLength(0);

		i = 0;
		do {	
			cp = contactName.codePointAt(i);
			i += Character.charCount(cp);
			if (cp == 0x0020) 
			{
			    //if current code is 0x0020,skip
				continue;
			} 
			else if (cp < 0xac00) 
			{
				//only Korean jaum codes are converted, other characters are kept as they are
				if (cp >= 0x3131)
				{
					// convert from Korean jaum code to initial consonants code
					cp -= 0x3131;
					if (cp >= KOREAN_JAUM_CONVERT_MAP_COUNT) 
					{
						// Stops at the first unmapped jamo and returns only the consonants
						// collected so far.
						break;	//check out of array of map data
					}
					
					cp = KOREAN_JAUM_CONVERT_MAP[cp];
					if (cp == 0)
					{
						break;
					}
				}
			} 
			else if (cp <= 0xD7A3)
			{
				//Other korean character, converts consonants code
				cp = (cp - 0xac00) / 588 + 0x1100;
			}
			
			sb.appendCodePoint(cp);
		} while (i < len);
		return sb.toString();
	}
	
	
	/**
	 * Returns true only for a mapped jamo in 0x3131..0x314E. Syllables and 0x1100..0x1112 codes
	 * match the range test but never reach the map.
	 */
	public static boolean haveKoreanConsonants(String name)
	{ 
		if ((name == null) || (name.length() == 0)) 
		{
			return false;
		}
		
		int i, len, cp;
		
		len = name.length();
		for (i = 0; i < len; i++)
		{
			cp = name.codePointAt(i);
			if (((cp >= 0x1100) && (cp <= 0x1112)) || // Korean consonants code area
			    ((cp >= 0x3131) && (cp <= 0x314E)) || // Korean jaum code area
			    ((cp >= 0xAC00) && (cp <= 0xD7A3)) // Korean character code area
			   )
			{
			    if (cp >= 0x3131) 
			    {
			        cp -= 0x3131;
				    if (cp < KOREAN_JAUM_CONVERT_MAP_COUNT) 
				    {
					    if (KOREAN_JAUM_CONVERT_MAP[cp] != 0) 
					    {
						    return true;
					    }
				    }
			    }
			}
		}
		return false;
	}
	
	
	/**
	 * True for any code point in the three ranges, with no map lookup.
	 */
	public static boolean isIncludingKorean(String name) 
	{
		if ((name == null) || (name.length() == 0)) 
		{
			return false;
		}
		
		int i, len, cp;
		
		len = name.length();
		for (i = 0; i < len; i++) 
		{
			cp = name.codePointAt(i);
			if (((cp >= 0x1100) && (cp <= 0x1112)) || // Korean consonants code area
			    ((cp >= 0x3131) && (cp <= 0x314E)) || // Korean jaum code area
			    ((cp >= 0xAC00) && (cp <= 0xD7A3)) // Korean character code area
			   ) 
			{
				return true;
			}
		}
		return false;
	}

}
