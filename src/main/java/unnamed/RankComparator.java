/*
 * Orders RankEntry objects by name, then by key when names are equal; other types fail the cast.
 */
package unnamed;

/**
 * 先按名称、再按键比较
 */
final class RankComparator implements ItemComparator {
    public final int compare(Object first, Object second) {
    	RankEntry firstEntry = (RankEntry)first;
    	RankEntry secondEntry = (RankEntry)second;
    	int result = firstEntry.getName().compareTo(secondEntry.getName());
    	if (result == 0) {
    		result = firstEntry.getKey().compareTo(secondEntry.getKey());
    	}
        return result;
    }
}
