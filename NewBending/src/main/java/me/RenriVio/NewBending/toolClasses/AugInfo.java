/*
 * Holds a base number scaled by temporary multipliers: addTemp stores a factor with an expiry
 * time, and getValue multiplies the base by every unexpired factor and drops expired ones, e.g.
 * base 2 with live factors 1.5 and 0.5 gives 1.5.
 */
package me.RenriVio.NewBending.toolClasses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AugInfo
{
	private int id = 0;
	HashMap<Integer, TempInfo> temp = new HashMap<Integer, TempInfo>();
	List<Integer> removing = new ArrayList<Integer>();
	private double value;
	
	public AugInfo(double v)
	{
		value = v;
	}
	
	public void addTemp(Long duration, double tempadj)
	{
		temp.put(id, new TempInfo(System.currentTimeMillis() + duration, tempadj));
		id++;
	}
	
	public void setValue(double v)
	{
		value = v;
	}
	
	public double getValue()
	{
		double returning = value;
		
		for(Integer i : temp.keySet())
		{
			TempInfo ti = temp.get(i);
			if(ti.end > System.currentTimeMillis())
			{
				returning *= ti.tempadj;
			}else
			{
				removing.add(i);
			}
		}
		
		// Expired keys are removed after the loop, because removing from the map while iterating
		// its key set would throw.
		temp.keySet().removeAll(removing);
		removing.clear();
		
		return returning;
	}
	
	public void resetTemp()
	{
		id = 0;
		temp.clear();
	}
	
	public boolean hasTemp()
	{
		return !temp.isEmpty();
	}
	
	private class TempInfo
	{
		private Long end;
		private double tempadj;
		
		private TempInfo(Long l, double d)
		{
			end = l;
			tempadj = d;
		}
	}
}
