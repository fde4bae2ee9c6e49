package unnamed;

/**
 * 先按名称、再按键比较
 */
final class RankComparator implements ItemComparator {
    /**
     * Ties on name are broken by key, so the order is total only if both fields are non-null.
     */
    public final int compare(Object obj1, Object obj2) {
    	RankEntry item1 = (RankEntry)obj1;
    	RankEntry item2 = (RankEntry)obj2;
    	int result = item1.getName().compareTo(item2.getName());
    	if (result == 0) {
    		result = item1.getKey().compareTo(item2.getKey());
    	}
        return result;
    }
}
