/*
 * Classifies device nodes by family id, and fills lists of NCAEntry choices with evenly stepped
 * numeric values. Each shorter addRangeF and addRange overload forwards to the fullest version,
 * passing null for the omitted b and contextNote and 0 for n. The two full versions step through
 * integers scaled by 10^p and build a decimal label from each one. addRangeF stores the unscaled
 * value as a double string, while addRange stores the scaled integer. The addTempList methods
 * clear the target list and then append three temperature ranges through addRange.
 */
package com.telrenix.ui.d2d;

import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.NLS;

import java.util.AbstractList;

public class UDTriggerUtil {

    /**
     * Matches only on an exact, case-sensitive string match; a null node or a node with no family
     * id never matches.
     */
    private static boolean isFamily(UDNode node, String familyId) {
        if( node == null || node.getFamilyId() == null )
            return false;
        
        if( node.getFamilyId().equals(familyId) )
            return true;
        
        return false;
    }
    
    public static boolean isBrultech(UDNode n) {
        return isFamily(n, "8");
    }

    public static boolean isUDI(UDNode n) {
        return isFamily(n, "7");
    }

    public static boolean isGNC(UDNode n) {
        return isFamily(n, "6");
    }

    public static boolean isNCD(UDNode n) {
        return isFamily(n, "9");
    }

    public static boolean isRCS(UDNode n) {
        return isFamily(n, "3");
    }

    public static boolean isZWave(UDNode n) {
        return isFamily(n, "4");
    }

    /**
     * Unlike the other checks, a node whose family id is null counts as Insteon, as do ids "1" and
     * "0"; only a null node is rejected.
     */
    public static boolean isInsteon(UDNode n) {
        if( n == null )
            return false;
        
        if( n.getFamilyId() == null )
            return true;
        
        if( n.getFamilyId().equals("1") ||  n.getFamilyId().equals("0"))
            return true;
        
        return false;
    }

    public static void addRangeF(AbstractList<NCAEntry> l, String c,
            int start, int finish, int stepV, int stepR, int p, String s) {
        addRangeF( l, c, null, start, finish, stepV, stepR, p, s);
    }

    public static void addRangeF(AbstractList<NCAEntry> l, String c, String b,
            int start, int finish, int stepV, int stepR, int p, String s) {
        addRangeF(l, c, b, start, finish, stepV, stepR, p, s, null);
    }

    /**
     * Stepping over scaled integers keeps every value exact. With p=1, start=0, finish=1, stepV=0
     * and stepR=5, the step is 5 and the entries are labelled "0", "0.5" and "1". stepV and stepR
     * must give a positive step, or i never passes max.
     */
    public static void addRangeF(AbstractList<NCAEntry> l, String c, String b,
            int start, int finish, int stepV, int stepR, int p, String s,
            String contextNote) {

        int multiplier = 1;
        int min, max;
        int step;

        // multiplier becomes 10^p, e.g. 100 for p=2; a p of 0 or less leaves it at 1, and from
        // p=10 the int product overflows.
        for (int i = 0; i < p; i++) {
            multiplier *= 10;
        }

        min = start * multiplier;
        max = finish * multiplier;
        step = stepV * multiplier + stepR;

        for (int i = min; i <= max; i += step) {
            StringBuffer sb = new StringBuffer();
            NCAEntry e;
            int t, r;

            // The sign is handled apart from the magnitude so that values between -1 and 0 keep
            // their minus: i=-50 with p=2 gives t=50, r=50 and the label "-0.5", where
            // i/multiplier alone would print 0.
            t = i < 0 ? -i : i;

            r = t % multiplier;

            if (t > 0 && r > 0) {

                if (i < 0) {
                    sb.append("-");
                }

                sb.append(t / multiplier).append(".");

                // Pads the fraction with leading zeros to p digits: with p=2 and r=5, j starts at
                // 10 and adds one "0", so the fraction reads "05".
                for (int j = multiplier / 10; j > r; j /= 10) {
                    sb.append("0");
                }

                // remove trailing zeros
                for (; r > 0 && r % 10 == 0; r /= 10) {
                }

                sb.append(r);
            } else {
                // Whole values, 0 included, print as the integer quotient, which keeps its sign
                // because the division is exact.
                sb.append(i / multiplier);
            }

            // The stored value is the unscaled number as a double string, e.g. i=150 with p=2
            // stores "1.5".
            double v = ((double) i) / multiplier;
            
            // The label is the number, a space and the suffix s, followed by " (contextNote)" when
            // a note is given; b is passed to NCAEntry.create only when it is non-null.
            if( b == null )
            {
                if( contextNote == null ) {
                    e = NCAEntry.create(
                            String.format(
                                    "%s %s", sb.toString(), 
                                    s), c, Double.toString(v)
                            );
                } else {
                    e = NCAEntry.create(
                            String.format(
                                    "%s %s (%s)", sb.toString(), 
                                    s, contextNote), c, Double.toString(v)
                            );
                }
            } else {
                if( contextNote == null ) {
                     e = NCAEntry.create(
                            String.format(
                                    "%s %s", sb.toString(), 
                                    s), c, Double.toString(v), b
                            );
                } else {
                    e = NCAEntry.create(
                            String.format(
                                    "%s %s (%s)", sb.toString(), 
                                    s, contextNote), c, Double.toString(v), b
                            );
                }
            }

            l.add(e);
        }   
    }

    public static void addRange(AbstractList<NCAEntry> l, String c, int start,
            int finish, int stepV, int stepR, int p, String s) {
        addRange(l, c, null, start, finish, stepV, stepR, p, s);
    }

    public static void addRange(AbstractList<NCAEntry> l, String c, String b,
            int start, int finish, int stepV, int stepR, int p, String s) {
        addRange(l, c, b, start, finish, stepV, stepR, p, s, null);
    }

    public static void addRange(AbstractList<NCAEntry> l, String c, String b,
                int start, int finish, int stepV, int stepR, int p, String s, String contextNote) {
        addRange(l, c, b, start, finish, stepV, stepR, p, 0, s, contextNote);
    }

    
    /**
     * Builds the same labels as addRangeF, but each entry's value is the scaled integer i, and n
     * caps the entry count: n>0 keeps at most n entries and n=0 keeps all of them.
     */
    public static void addRange(AbstractList<NCAEntry> l, String c, String b,
            int start, int finish, int stepV, int stepR, int p, int n, String s,
            String contextNote) {

        int multiplier = 1;
        int min, max;
        int step;

        for (int i = 0; i < p; i++) {
            multiplier *= 10;
        }

        min = start * multiplier;
        max = finish * multiplier;
        step = stepV * multiplier + stepR;
        
        

        int count = 0;
        if( n < 0 ) {
            //negative n: the count starts at -n, so the last -n entries are left out
            count = -n;
            // Example: min=0, max=100, step=10 and n=-2 give 11 values in all with count starting
            // at 2, so 0 through 80 are added and 90 and 100 are dropped; if -n reaches the total,
            // nothing is added.
            n = 1 + (max - min)/step;
        }
        
        for (int i = min; i <= max; i += step) {
        	StringBuffer sb = new StringBuffer();
            NCAEntry e;
            int t, r;

            if( n != 0 && count >= n ) {
                return; //entry limit reached
            }
            count++;
            
            t = i < 0 ? -i : i;

            r = t % multiplier;

            if (t > 0 && r > 0) {

                if (i < 0) {
                    sb.append("-");
                }

                sb.append(t / multiplier).append(".");

                for (int j = multiplier / 10; j > r; j /= 10) {
                    sb.append("0");
                }

                // remove trailing zeros
                for (; r > 0 && r % 10 == 0; r /= 10) {
                }

                sb.append(r);
            } else {
                sb.append(i / multiplier);
            }
            if( b == null )
            {
                if( contextNote == null ) {
                    // The value is the scaled integer as text, e.g. 25 with p=4 stores "250000".
                    e = NCAEntry.create(
                            String.format(
                                    "%s %s", sb.toString(), 
                                    s), c, Integer.toString(i)
                            );
                } else {
                    e = NCAEntry.create(
                            String.format(
                                    "%s %s (%s)", sb.toString(), 
                                    s, contextNote), c, Integer.toString(i)
                            );
                }
            } else {
                if( contextNote == null ) {
                     e = NCAEntry.create(
                            String.format(
                                    "%s %s", sb.toString(), 
                                    s), c, Integer.toString(i), b
                            );
                } else {
                    e = NCAEntry.create(
                            String.format(
                                    "%s %s (%s)", sb.toString(), 
                                    s, contextNote), c, Integer.toString(i), b
                            );
                }
            }

            l.add(e);
        }
    }



    public static void addTempList(AbstractList<NCAEntry> list, int unitId,
            String c) {
        addTempList(list, unitId, c, null);
    }

    public static void addTempList(AbstractList<NCAEntry> list, int unitId,
            String c, String b) {
        addTempList(list, unitId, c, b, null);
    }

    /**
     * The list is cleared first, so the result replaces its contents. The suffix is read from
     * NLS.CLIMATE_UNIT_TYPES_SYMBOLS[unitId], so unitId must be a valid index into that array.
     */
    public static void addTempList(AbstractList<NCAEntry> list, int unitId,
            String c, String b, String contextNote) {
        String sign = NLS.CLIMATE_UNIT_TYPES_SYMBOLS[unitId];

        list.clear();
        // Unit 0 gets steps of 10 from -140 to -70, steps of 1 from -69 to 140 and steps of 10
        // from 150 to 200, 224 entries in all. Any other unit gets -90 to -40, -39 to 70 and 80 to
        // 100, 119 entries. Precision 4 stores -70 as "-700000", while the labels stay whole
        // numbers.
        if (unitId == 0) {
            addRange(list, c, b, -140, -70, 10, 0, 4, sign, contextNote);
            addRange(list, c, b, -69, 140, 1, 0, 4, sign, contextNote);
            addRange(list, c, b, +150, +200, 10, 0, 4, sign, contextNote);
        } else {
            addRange(list, c, b, -90, -40, 10, 0, 4, sign, contextNote);
            addRange(list, c, b, -39, 70, 1, 0, 4, sign, contextNote);
            addRange(list, c, b, +80, +100, 10, 0, 4, sign, contextNote);
        }
    }

    /**
     * Uses the same ranges as the overload above, with values scaled by 10^precision instead of
     * 10^4, e.g. precision 1 stores 70 as "700".
     */
    public static void addTempList(AbstractList<NCAEntry> list, int unitId,
            int precision, String c, String b, String contextNote) {
        String sign = NLS.CLIMATE_UNIT_TYPES_SYMBOLS[unitId];

        list.clear();
        if (unitId == 0) {
            addRange(list, c, b, -140, -70, 10, 0, precision, sign,
                    contextNote);
            addRange(list, c, b, -69, 140, 1, 0, precision, sign, contextNote);
            addRange(list, c, b, +150, +200, 10, 0, precision, sign,
                    contextNote);
        } else {
            addRange(list, c, b, -90, -40, 10, 0, precision, sign, contextNote);
            addRange(list, c, b, -39, 70, 1, 0, precision, sign, contextNote);
            addRange(list, c, b, +80, +100, 10, 0, precision, sign, contextNote);
        }
    }

}
