/*
 * Holds an ability name paired with an InputType; both are set once in the constructor and only
 * read afterwards.
 */
package me.RenriVio.NewBending.toolClasses;

public class ComboInfo {
	
	private String ability;
	private InputType it;
	

	public ComboInfo(String ability, InputType it){
		this.ability = ability;
		this.it = it;
	
	}
	
	public String getAbility(){
		return ability;
	}
	
	public InputType getInput(){
		return it;
	}
	

}
