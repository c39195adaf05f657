/**
 * Decodes tamper-checked values. decodeNumber reads a sign letter, then digit letters holding a
 * reversed magnitude and a two-digit digit-sum check. decodeText shifts each character down by 3
 * and checks their sum against a four-letter trailer. A failed check ends the program.
 */
public final class NumberCodec
{

	public static int decodeNumber(String s)
	{
		String s1 = "";
		if(s.charAt(0) != 'Z')
			s1 = s1 + "-";
		else
			s1 = s1 + "+";
		// Each letter after the sign becomes its offset from 'A'. For example, ZDCBAG gives
		// +32106; the check 06 equals the digit sum of 321, so 123 is returned.
		for(int i = 1; i < s.length(); i++)
		{
			int k = s.charAt(i) - 65;
			s1 = s1 + String.valueOf(k);
		}

		int j = 1;
		if(s1.charAt(0) == '-')
			j = -1;
		int l;
		// the last two digits are the digit sum of the reversed value
		if((l = Integer.valueOf(s1.substring(s1.length() - 2, s1.length())).intValue()) == digitSum(Integer.valueOf(s1.substring(1, s1.length() - 2)).intValue()))
			s1 = reverse(s1.substring(1, s1.length() - 2));
		else
			// tampered value: crash deliberately
			((DragonBall)null).notifyDestroyed();
		return j * Integer.valueOf(s1).intValue();
	}

	private static String reverse(String s)
	{
		String s1 = "";
		for(int i = s.length() - 1; i >= 0; i--)
			s1 = s1 + s.charAt(i);

		return s1;
	}

	private static int digitSum(int i)
	{
		int j;
		for(j = 0; i > 0; i /= 10)
			j += i % 10;

		return j;
	}

	public static String decodeText(String s)
	{
		String s1 = "";
		int i = 0;
		for(int j = 0; j < s.length() - 4; j++)
		{
			s1 = s1 + (char)(s.charAt(j) - 3);
			i += (char)(s.charAt(j) - 3);
		}

		if(i != checksumOf(s))
			// tampered text: crash deliberately
			((DragonBall)null).notifyDestroyed();
		return s1;
	}

	private static int checksumOf(String s)
	{
		int i = 0;
		for(int j = s.length() - 4; j < s.length(); j++)
			i = i * 10 + (s.charAt(j) - 65);

		return i;
	}

	public NumberCodec()
	{
	}
}
