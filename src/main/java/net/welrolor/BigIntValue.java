package net.welrolor;

import java.math.BigInteger;

import org.bouncycastle.crypto.params.DHKeyParameters;
import org.bouncycastle.crypto.params.DHParameters;

public class BigIntValue extends DHKeyParameters {

	private BigInteger value = null;
	
	/**
	 * Constructor
	 * @param value the wrapped value
	 * @param csptr options passed to the base parameters
	 */
	public BigIntValue(BigInteger value, DHParameters csptr){
		super(true, csptr);
		this.value  = value;
	}
	
	/**
	 * Get the value as BigInteger
	 * @return BigInteger value
	 */
	public BigInteger getValue(){
		return value;
	}
	
	@Override
	public boolean equals(Object obj){
		// The instanceof check also turns away null, so equals(null) is false without reaching the
		// cast.
		if (!(obj instanceof BigIntValue)) 
			return false;
		
		BigIntValue intValue = (BigIntValue)obj;
		if (!intValue.getValue().equals(this.value))
			return false;
		
		
		return super.equals(obj);
	}
	
	@Override
	public int hashCode(){
		// Only the wrapped value is hashed, so objects that are equal under equals, which needs
		// equal values, always hash alike.
		return getValue().hashCode();
	}
}
