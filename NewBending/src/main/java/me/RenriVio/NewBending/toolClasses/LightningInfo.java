package me.RenriVio.NewBending.toolClasses;

import java.util.HashMap;
import java.util.Random;

import me.RenriVio.NewBending.main.GeneralTools;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class LightningInfo
{
	//Class that handles the logic of the lightning ball movement/location.
	private static Random pathgen = new Random();
	private static double radToDeg = 180 / Math.PI;
	private static double degToRad = Math.PI / 180;
	private static double inradius = 0.25;
	private static double irsq = Math.pow(inradius, 2);
	private static double outradius = 1.3;
	private static double orsq = Math.pow(outradius, 2);
	private static double anglesafety = 0.8;
	private static int maxouterangle = (int) (90 * anglesafety); //Degrees
	/**
	 * atan(0.25/1.3) is about 10.9 degrees. Times 0.8 that is 8.7, which truncates to 8.
	 * maxouterangle is 72.
	 */
	private static int maxcenterangle = (int) (Math.atan(inradius/outradius) * radToDeg * anglesafety);
	private static int maxmisclicks = 3;
	private static Long maxAvgDelay = 700L; //This is the average off which, if given, will nullify any AUGMENTATION (will result in 0 damage) (ranged passives from 0 -> this value down)
	private static double maxPrompts = 4;
	private static double speedticks = 0.1;
	
	private static Vector i = new Vector(1, 0, 0);
	private static Vector j = new Vector(0, 1, 0);
	private static Vector k = new Vector(0, 0, 1);
	
	int misclicks = 0;
	HashMap<Integer, Long> delays = new HashMap<Integer, Long>();
	Vector direction;
	Vector location = new Vector(0,0,0);
	/**
	 * 1 means heading outward, -1 means on a path toward the inner sphere, 0 means inside it
	 * waiting for a click.
	 */
	int center;
	Long centertime;
	int hits_since_center;
	
	public LightningInfo()
	{
		direction = findNextPath();
		center = 1;
		centertime = 0L;
		hits_since_center = 0;
	}
	
	public Location progress(Location peloc)
	{
		// After maxPrompts clicks are recorded, the ball stays at peloc.
		if(delays.size() >= maxPrompts)
		{
			return peloc;
		}
		
		Vector nextloc;
		
		if(center == 0)
		{
			// Inside the inner sphere the ball moves at a fifth of its normal step and holds still
			// rather than leave radius 0.25.
			nextloc = location.clone().add(direction.clone().multiply(.2));
			if(nextloc.lengthSquared() > irsq)
			{
				nextloc = location;
			}
		}else 
		{
			nextloc = location.clone().add(direction);
			double nextsq = nextloc.lengthSquared();
			// On crossing the outer sphere, a new path is chosen from the current spot. Each
			// crossing raises the chance that the next path aims at the center.
			if(nextsq > orsq)
			{
				direction = findNextPath();
				nextloc = location.clone().add(direction);
				hits_since_center++;
			}else if(center == -1 && nextsq >= location.lengthSquared())
			{
				center = 0;
				hits_since_center = 0;
				centertime = System.currentTimeMillis();
			}
		}
		
		location = nextloc;
		
		Vector los = peloc.getDirection();
		
		double ytheta = peloc.getPitch() * -degToRad;//Unit circle starts from the bottom, but zero and bottom are the same anyway (yes I know its .5PI), using opposite math
		double xtheta = -peloc.getYaw();//Flipped because of trig math assuming clockwise. change of sign. 
		//Rotate around j -> xtheta, rotate around new i -> ytheta. Let Y be first 'rotated'. First rotate will only change x and z.
		double x = location.getX();
		double y = location.getY() * Math.cos(ytheta);
		double z = location.getY() * Math.sin(ytheta); //Assumes Y was y and x was x.
		
		//rotate around j with default 0 y.
		Vector relative = GeneralTools.rotateVectorAroundVector(j, new Vector(x, 0, z), xtheta);
		relative.setY(y);
		
		
		//Return corrected location
		return peloc.add(los.multiply(1.3).add(relative));
	}
	
	/**
	 * Returns a value to the block bending class indicating whether or not to cancel.
	 * @return
	 */
	public boolean onClick()
	{
		if(center != 0)
		{
			misclicks++;
			return false;
		}else
		{
			// Keys run 0 to n-1, so the map size is the click count.
			delays.put(delays.size(), System.currentTimeMillis() - centertime - 100); //Delay since reaching the center, minus 100ms
			centertime = 0L;
			center = 1;
			return true;
		}
	}
	
	public double getDamageAug()
	{
		double misclickaug = 1-(double) misclicks/maxmisclicks;
		if(misclickaug <= 0)
		{
			return 0;
		}
		double averagedelay = 0;
		for(Long l : delays.values())
		{
			averagedelay += l;
		}
		// Average delay as a fraction of maxAvgDelay: 350 ms gives 0.5. With 1 misclick and 2 of 4
		// prompts, the result is (2/3)*0.5*0.5, about 0.17.
		averagedelay = 1-averagedelay/Math.max(delays.size(), 1)/maxAvgDelay;
		if(averagedelay <= 0)
		{
			return 0;
		}
		
		return misclickaug*averagedelay*(delays.size()/maxPrompts);
	}
	
	private Vector findNextPath()
	{
		// nextInt(n+1) > 0 is always false for the first path, then true with chance n/(n+1): 3 in
		// 4 after 3 crossings.
		boolean willHit = pathgen.nextInt(hits_since_center + 1) > 0;
		
		center = willHit ? -1 : 1;
		
		double angle;
		if(willHit)
		{
			angle = pathgen.nextInt(maxcenterangle);
		}else
		{
			// Inner paths use 0 to 7 degrees. Outer paths use 8 to 71 degrees.
			angle = maxcenterangle + pathgen.nextInt(maxouterangle - maxcenterangle);
		}
		
		// Angle of the position in the X-Y plane, from 0 to 360. The new path aims across the
		// origin, turned left or right by angle.
		double currentangle = i.angle(location.lengthSquared() == 0 ? i : location) * radToDeg;
		
		if(location.getY() < 0)
		{
			currentangle = 360 - currentangle;
		}
		
		angle = ((180 + currentangle)%360) + (pathgen.nextBoolean() ? -1 : 1 ) * angle;
		
		return GeneralTools.rotateVectorAroundVector(k, i, angle).multiply(speedticks);
	}
	
	public void setMaxInput()
	{
		// Fills every prompt with a zero delay. Progress then stops, and damage depends only on
		// misclicks.
		for(int i = 0; i < maxPrompts; i++)
		{
			delays.put(i, 0L);
		}
	}
}
