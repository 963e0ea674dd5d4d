/*
 * Immutable record of a package name, simple name and activity name; fromArrays zips three
 * parallel arrays into a list of these entries by index.
 */
package norsavia.core;

import java.util.ArrayList;
import java.util.List;

public final class ComponentEntry
{
	private final String packageName;

	private final String simpleName;

    private final String activityName;

	private ComponentEntry(final String packageName,
						   final String simpleName, final String activityName)
	{
		this.packageName = packageName;
		this.simpleName = simpleName;
		this.activityName = activityName;
	}

	public static List<Object> fromArrays(final String[] packageNames,
										  final String[] simpleNames, final String[] activityNames)
	{
		// The package array sets the count, so the other two arrays must be at least as long or
		// indexing throws; empty arrays give an empty list.
		final ArrayList entries = new ArrayList(packageNames.length);

		for(int index = 0; index < packageNames.length; ++index) {
			entries.add(new ComponentEntry(packageNames[index], simpleNames[index], activityNames[index]));
		}

		return entries;
	}

    public final String getActivityName()
    {
        return activityName;
    }

    public final String getPackageName()
	{
        return packageName;
    }

	public final String getSimpleName()
	{
        return simpleName;
    }
}
