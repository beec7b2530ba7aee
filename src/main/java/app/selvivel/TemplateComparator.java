/*
 * Provides two orderings, chosen by mode. Mode 0 sorts template directories by the timestamp of
 * the template read from each, newest first, using the ParentPanel given as reference. Any other
 * mode sorts Rational ratios by how close each is to the reference ratio.
 */
package app.selvivel;

import android.util.Rational;

import java.io.File;
import java.util.Comparator;

import app.versioninfo.ParentPanel;

public final class TemplateComparator implements Comparator
{
    public final int mode;
    /**
     * A ParentPanel in mode 0 and a Rational in any other mode; the casts in compare throw
     * ClassCastException otherwise.
     */
    public final Object reference;

    public TemplateComparator(int mode, Object reference)
    {
        super();
        this.mode = mode;
        this.reference = reference;
    }

    @Override
    public final int compare(Object ob1, Object ob2)
    {
        switch(this.mode)
        {
            case 0:
            {
                File file1 = (File)ob1;
                File file2 = (File)ob2;
                ParentPanel currentView = (ParentPanel)this.reference;
                boolean areValid = false;

                // Unless both are directories, the pair compares as equal (0).
                if(file1.isDirectory() && file2.isDirectory())
                    areValid = true;

                int comparedValue = 0;

                // Newest template first
                if(areValid)
                {
                    SelviVel template1 = currentView.readSelviVel(file1);
                    SelviVel template2 = currentView.readSelviVel(file2);

                    // A larger timestamp gives -1, so a template with timestamp 2000 sorts before
                    // one with 1000.
                    long timeDiff = template1.timestamp - template2.timestamp;

                    if(timeDiff > 0)
                        comparedValue = -1;
                    else if(timeDiff < 0)
                        comparedValue = 1;
                }

                return comparedValue;
            }
            default:
            {
                Rational firstRatio = (Rational)ob1;
                Rational secondRatio = (Rational)ob2;
                Rational referenceRatio = (Rational)this.reference;

                // Closeness to the reference ratio; the closest one sorts first
                float comparedRatio1 = firstRatio.floatValue();
                float comparedReference = referenceRatio.floatValue();
                float ratio1;

                // Smaller over larger gives a closeness in (0, 1] for positive ratios, where 1
                // means equal to the reference. For a reference of 16/9 (about 1.778), 3/2 scores
                // about 0.844 and 4/3 about 0.75, so 3/2 sorts first.
                if(comparedRatio1 > comparedReference)
                    ratio1 = comparedReference / comparedRatio1;
                else
                    ratio1 = comparedRatio1 / comparedReference;

                float comparedRatio2 = secondRatio.floatValue();
                comparedReference = referenceRatio.floatValue();
                float ratio2;

                if(comparedRatio2 > comparedReference)
                    ratio2 = comparedReference / comparedRatio2;
                else
                    ratio2 = comparedRatio2 / comparedReference;

                // The arguments are reversed so the higher closeness comes first.
                return Float.compare(ratio2, ratio1);
            }
        }
    }
}
