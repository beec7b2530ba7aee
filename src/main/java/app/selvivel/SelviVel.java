/*
 * A caption template: a name, its text, the file it is stored in and a creation time. Its two name
 * helpers read an optional "(n)" copy suffix, where n must be a plain decimal from 1 to 999 with
 * no leading zeros; any other ending counts as part of the name.
 */
package app.selvivel;

import java.util.Date;

public final class SelviVel
{
    public String name;
    public String data;
    /**
     * Empty for templates made in memory; the edit view writes existing templates back to this
     * path.
     */
    public String filePath;
    /**
     * Milliseconds since the epoch; the list comparator sorts larger values first.
     */
    public long timestamp = 0;

    public SelviVel(String name, String data)
    {
        this.name = name;
        this.data = data;
        this.filePath = "";
        Date date = new Date();
        long time = date.getTime();
        this.timestamp = time;
    }

    // Number n of a "name(n)" suffix with 0 < n < 1000, else 0
    public final int getCopyIndex()
    {
        int copyIndex = 0;
        String str = this.name;
        // Takes the last "(", so "Trip(1)(2)" yields 2. "Trip(03)" gives 0 because "3" does not
        // equal "03", and "Trip(1000)" and "Trip(0)" give 0 as out of range.
        int openBracketIndex = str.lastIndexOf("(");

        if(openBracketIndex != -1)
        {
            int strLen = this.name.length();
            str = this.name.substring(openBracketIndex, strLen);

            if(str.endsWith(")"))
            {
                String filename = str.replace("(", "");
                filename = filename.replace(")", "");

                try
                {
                    // A non-number such as "(a)" throws here and leaves the result at 0.
                    int number = Integer.parseInt(filename);
                    String numberString = String.valueOf(number);
                    if(numberString.equals(filename))
                        if(!(number <= 0 || number >= 1000))
                            copyIndex = number;
                }
                catch(NumberFormatException e)
                {

                }
            }
        }

        return copyIndex;
    }

    // The name without a valid "(n)" copy suffix
    public final String getBaseName()
    {
        // Starts as the full name and is cut back only for a suffix that getCopyIndex would
        // accept: "Trip(2)" gives "Trip", "Trip (2)" gives "Trip " with its trailing space, and
        // "Trip(x)" stays "Trip(x)".
        String templateName = this.name;
        String str = this.name;
        int openBracketIndex = str.lastIndexOf("(");

        if(openBracketIndex != -1)
        {
            str = this.name;
            templateName = str.substring(0, openBracketIndex);
            int nameLen = str.length();
            str = this.name.substring(openBracketIndex, nameLen);

            if(str.endsWith(")"))
            {
                String filename = str.replace("(", "");
                filename = filename.replace(")", "");
                
                try
                {
                    int number = Integer.parseInt(filename);
                    String numberString = String.valueOf(number);

                    if(!numberString.equals(filename))
                        templateName = this.name;
                    else
                    {
                        if(number <= 0)
                            templateName = this.name;
                        else if(number >= 1000)
                            templateName = this.name;
                    }
                }
                catch(NumberFormatException e)
                {
                    templateName = this.name;
                }
            }
            else
                templateName = this.name;
        }

        return templateName;
    }

    public SelviVel()
    {
        // This form leaves name, data and filePath null, unlike the other constructor.
        this.timestamp = 0;
    }
}
