/*
 * Holds one app-wide flag on a lazily created singleton; it starts false and changes only through
 * setSilentCallNeeded.
 */
package com.brilaria.indianrailwaypnrstatus.manager;

public class GlobalContentManager {
	
	private boolean isSilentCallNeeded;
	
	private static GlobalContentManager manager;
	
	public static GlobalContentManager getInstance (){
		
		if(manager == null){
			manager = new GlobalContentManager();
		}
		return manager;
	}
	
	private GlobalContentManager(){
	}

	public boolean isSilentCallNeeded() {
		return isSilentCallNeeded;
	}

	public void setSilentCallNeeded(boolean isSilentCallNeeded) {
		this.isSilentCallNeeded = isSilentCallNeeded;
	}

}
