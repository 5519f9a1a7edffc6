/*
 * Abstract base that orders beans by wbsCode through KUtil.compareWBS; any bean sorts above null.
 */
package k.util;

public abstract class WBSCodeBean implements Comparable<WBSCodeBean>{
	
	protected String wbsCode;
	
	public WBSCodeBean(String wbsCode) {
		this.wbsCode = wbsCode;
	}
	
	@Override
	public int compareTo(WBSCodeBean o) {
		
		if (o == null) {
			return 1;
		}
		
		return KUtil.compareWBS(wbsCode, o.wbsCode);
	}
}
