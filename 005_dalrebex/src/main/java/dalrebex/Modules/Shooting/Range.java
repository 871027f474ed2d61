/*
 * Buckets distances: above 1000 is LONG, above 500 is MIDDLE, otherwise CLOSE; getDistance returns
 * a value inside each band.
 */
package dalrebex.Modules.Shooting;

public enum Range{
	LONG,
	MIDDLE,
	CLOSE;
	
	public static Range getRange(double distance){
		if (distance > 1000){
			return LONG;
		}else if (distance > 500){
			return MIDDLE;
		}else{
			return CLOSE;
		}
	}
	
	public double getDistance(){
		if (this == LONG){
			return 1200;
		}else if (this == MIDDLE){
			return 750;
		}else{
			return 400;
		}
	}
}
