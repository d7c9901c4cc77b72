/*
 * Maps a chart mode to one the code type supports, and maps a mode to a screen label number. Both
 * methods branch in the same order: first on the type bits of id, then on the special-block, index
 * and low-nibble tests from StatusWord. normalizeMode keeps the modes each branch accepts, and
 * getLabelCode gives a label for each mode a branch names, or 10057 when none applies.
 */
package com.dorvetia.tzt.android.chart;

import com.dorvetia.tzt.android.net.StatusWord;

public class TypeMapper {
	
	// 按代码类型校正图形模式，不支持的模式改为默认模式
	public static int normalizeMode(int mode, short id)
	{
		// The type bits are narrowed to a short, so a value of 0x8000 lands in the -32768 case.
		short r = (short)(StatusWord.getTypeBits(id) & 0xffff);
		switch (r) {
		
		case -32768:
		{
			// Only modes 0 and 1 survive here; any other mode becomes 0.
			switch (mode) {
			case 0:
			case 1:
				break;
			default:
				mode = 0;
				break;
			}
		}
		break;
		
		case 16384:
		{
			// Special blocks with low nibble 4 accept only modes 8 and 9 and fall back to 8. Other
			// special blocks accept 0, 8 and 16, and all remaining codes accept 0, 1, 2 and 4.
			if (StatusWord.isSpecialBlock(id) && 4 == StatusWord.getLowNibble(id)) {
				switch (mode) {
				case 8:
				case 9:
					break;
				default:
					mode = 8;
					break;
				}
			}
			else if (StatusWord.isSpecialBlock(id)) {
				switch (mode) {
				case 0:
				case 8:
				case 16:
					break;
				default:
					mode = 0;
					break;
				}
			}
			else {
				switch (mode) {
				case 0:
				case 1:
				case 2:
				case 4:
					break;
				default:
					mode = 0;
					break;
				}
			}
		}
		break;
		
		case 20480:
		{
			switch (mode) {
			case 0:
			case 1:
				break;
			default:
				mode = 0;
				break;
			}
		}
		break;
		
		default: {
			// Index codes accept modes 0, 1, 2 and 4. Other codes accept 0 to 5, plus 6 unless the
			// low nibble is 3, and 4104 unless it is 10 or 3. Rejected modes become 0.
			if (StatusWord.isIndex(id)) {
				switch (mode) {
				case 0:
				case 1:
				case 2:
				case 4:
					break;
				default:
					mode = 0;
					break;
				}
			}
			else {
				switch (mode) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					break;
				case 6:
					if (StatusWord.getLowNibble(id) != 3)
						break;
					mode = 0;
					break;
				case 4104:
				{
					if (StatusWord.getLowNibble(id) != 10 && StatusWord.getLowNibble(id) != 3)
						break;
					mode = 0;
				}
				break;
				default:
					mode = 0;
					break;
				}
			}
		}
		break;
		}
		return mode;
	}
	
	// 返回图形模式对应的界面编号
	public static int getLabelCode(int mode, short id)
	{
		// Stays 10057 for any mode that no branch below names.
		int label = 10057;
		short r = (short)(StatusWord.getTypeBits(id) & 0xffff);
		switch (r) {
		
		case -32768:
		{		
			switch (mode) {
			case 1:
				label = 10070;
				break;
			default:
				break;
			}
		}
		break;
		
		case 16384:
		{
			// For example, a special block with low nibble 4 and mode 0 gets 10170, the same label
			// as mode 8, which is the fallback normalizeMode chooses for it.
			if (StatusWord.isSpecialBlock(id) && 4 == StatusWord.getLowNibble(id)) {
				switch (mode) {
				case 8:
					label = 10170;
					break;
				case 9:
					label = 10171;
					break;
				default:
					label = 10170;
					break;
				}
			}
			else if (StatusWord.isSpecialBlock(id)) {
				switch (mode) {
				case 8:
					label = 10170;
					break;
				case 16:
					label = 10158;
					break;

				default:
					break;
				}
			}
			else {
				switch (mode) {
				case 1:
					label = 10070;
					break;
				case 2:
					label = 10171;
					break;
				case 4:
					label = 10172;
					break;
				default:
					break;
				}
			}
		}
		break;
		
		case 20480:
		{
			switch (mode) {
			case 1:
				label = 10070;
				break;
			default:
				break;
			}
		}
		break;

		default: {
			if (StatusWord.isIndex(id)) {
				switch (mode) {
				case 1:
					label = 10070;
					break;
				case 2:
					label = 10051;
					break;
				case 4:
					label = 10067;
					break;
				default:
					break;
				}
			}
			else {
				switch (mode) {
				case 1:
					label = 10070;
					break;
				case 2:
					label = 10051;
					break;
				case 3:
					label = 10060;
					break;
				case 4:
					label = 10067;
					break;
				case 5:
					label = 10071;
					break;
				// Mode 6 keeps the default label when the low nibble is 3, and mode 7 keeps it
				// when the nibble is 10 or 3.
				case 6:
					if (StatusWord.getLowNibble(id) != 3)
						label = 10122;
					break;
				case 7:
					if (StatusWord.getLowNibble(id) != 10 && StatusWord.getLowNibble(id) != 3)
						label = 10083;
					break;
				default:
					break;
				}
			}
		}
		break;
		}
		return label;
	}
	
}
