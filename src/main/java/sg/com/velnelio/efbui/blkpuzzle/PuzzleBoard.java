/*
 * Models a square grid of puzzle slots: the constructor computes each slot's screen position and
 * its four neighbour indices, and the two chk methods test a move from a slot and, when it is
 * allowed, apply it to mOccupied at once. Each slot holds a code: 0 for empty and 5 for full, with
 * 1 and 2 forming one pair of partial codes and 3 and 4 another. A slot holding one code of a pair
 * that receives its partner becomes 5. chkMove moves a whole block into an empty neighbour, while
 * chkHalfMove moves a partial block into a neighbour or to its partner code within the same slot.
 * Both return false and leave the board unchanged when the move is refused.
 */
package sg.com.velnelio.efbui.blkpuzzle;

public class PuzzleBoard {
	/**
	 * Per-slot state, indexed like the position arrays. Java starts it all 0, which both move
	 * methods treat as empty.
	 */
	int [] mOccupied;
	/**
	 * Screen coordinates of each slot, filled in row-major order by the constructor.
	 */
	int [] slotPosX;
	int [] slotPosY;
	
	// neighbour slot indices, 99 marks the board edge
	int [] neighborTop;
	int [] neighborDown;
	int [] neighborLeft;
	int [] neighborRight;
	
	public PuzzleBoard( int nBlocks, int blkSizeX, int blkSizeY, float camX, float camY, int sqBlocks, float imgscale )
	{
		// Offset of the first column. With camX 0, blkSizeX 100 and imgscale 1.5, this is (int)(48
		// + 0 + 100*0.5/2) = 73, and column 2 then sits at (int)(100*1.5*2 + 73) = 373. The
		// (imgscale-1) term is float arithmetic, so nothing is truncated before the final cast.
		int adjX=(int)(48+camX+blkSizeX*(imgscale-1)/2);
		int adjY=(int)(80+camY+48+blkSizeY*(imgscale-1)/2);
		// Every array is sized nBlocks, but the loops write sqBlocks*sqBlocks entries, so nBlocks
		// must be at least sqBlocks squared or the writes run past the end.
		mOccupied = new int[ nBlocks ];
		slotPosX = new int[ nBlocks ];
		slotPosY = new int[ nBlocks ];
		
		neighborTop = new int[ nBlocks ];
  	    neighborDown = new int[ nBlocks ];
  	    neighborLeft = new int[ nBlocks ];
		neighborRight = new int[ nBlocks ];
		
		// z counts i*sqBlocks + j, giving row i and column j; for sqBlocks 4, slot 6 is row 1,
		// column 2.
		int z = 0;
		
		for( int i = 0 ; i < sqBlocks ; i++ )
  		{
  			for( int j = 0 ; j < sqBlocks ; j++ )
  			{
  				slotPosX[ z ] = (int)(blkSizeX*imgscale*j+adjX);
  				slotPosY[ z ] = (int)(blkSizeY*imgscale*i+adjY);
  				
  				// The first column has no left neighbour: with sqBlocks 4, slots 0, 4, 8 and 12
  				// get 99.
  				if ( (z%sqBlocks) != 0 )
  				{
  					neighborLeft[ z ] = z-1;
  				}
  				else
  				{
  					neighborLeft[ z ] = 99;
  				}
  				
  				// In the last column z+1 is divisible by sqBlocks, so slots 3, 7, 11 and 15 get 99
  				// when sqBlocks is 4.
  				if ( ((z+1)%sqBlocks) != 0 )
  				{
  					neighborRight[ z ] = z+1;
  				}
  				else
  				{
  					neighborRight[ z ] = 99;
  				}
  				
  				// Only the first row (z below sqBlocks) lacks a top neighbour; with sqBlocks 4,
  				// slot 5 gets top 1.
  				if ( z >= sqBlocks )
  				{
  					neighborTop[ z ] = z-sqBlocks;
  				}
  				else
  				{
  					neighborTop[ z ] = 99;
  				}
  				
  				// The bottom row is found from nBlocks, so it matches the grid's last row when
  				// nBlocks equals sqBlocks squared; with 16 and 4, slots 12 to 15 get 99 and slot 5
  				// gets 9.
  				if ( z < nBlocks-sqBlocks )
  				{
  					neighborDown[ z ] = z+sqBlocks;
  				}
  				else 
  				{
  					neighborDown[ z ] = 99;
  				}
  				
  			    z++;
  	    	}
  	}
  		
	}
	
	/**
	 * dir is 1 up, 2 down, 3 left, 4 right. For each orientation, three directions move into a
	 * neighbour and one rewrites the slot itself to the partner code. A neighbour move needs the
	 * neighbour to exist and hold 0 or the partner of the code the block takes there; 0 becomes
	 * that code and the partner becomes 5. The source slot then becomes 0 if it held exactly the
	 * orientation code, or else the partner code, so a full slot keeps the half left behind.
	 */
	public boolean chkHalfMove( int slot, int orientation, int dir )
	{
		boolean result = false;
		switch ( orientation )
		{
		case 1:
			switch ( dir )
			{
			// Example: slot 5 holds 5 and its top neighbour, slot 1, holds 2. Moving orientation 1
			// up makes slot 1 become 5 and slot 5 become 2.
			case 1: //up
				if ( (neighborTop[ slot ] == 99 )||( mOccupied[ neighborTop[ slot ] ] != 2 && mOccupied[ neighborTop[ slot ] ] != 0) )
				{
					result = false;
				}
				else 
				{
					if ( mOccupied[ neighborTop[ slot ] ] == 0 )
					{
						mOccupied[ neighborTop[ slot ] ] = orientation;
					}
					else
					{
						mOccupied[ neighborTop[ slot ] ] = 5;
					}
					if ( mOccupied[ slot ] == orientation )
					{
						mOccupied[ slot ] = 0;						
					}
					else
					{
						mOccupied[ slot ] = 2;
					}
					result = true;
				}
				break;
			case 2: //down
				if ( (neighborDown[ slot ] == 99 )||( mOccupied[ neighborDown[ slot ] ] != 2 && mOccupied[ neighborDown[ slot ] ] != 0) )
				{
					result = false;
				}
				else 
				{
					if ( mOccupied[ neighborDown[ slot ] ] == 0 )
					{
						mOccupied[ neighborDown[ slot ] ] = orientation;
					}
					else
					{
						mOccupied[ neighborDown[ slot ] ] = 5;
					}
					if ( mOccupied[ slot ] == orientation )
					{
						mOccupied[ slot ] = 0;						
					}
					else
					{
						mOccupied[ slot ] = 2;
					}
					result = true;
				}
				break;
			// Crossing sideways flips the code. If slot 6 holds 1 and slot 5 holds 0, slot 5 ends
			// with 2 and slot 6 with 0.
			case 3: //left
				if ( (neighborLeft[ slot ] == 99 )||( mOccupied[ neighborLeft[ slot ] ] != 1 && mOccupied[ neighborLeft[ slot ] ] != 0) )
				{
					result = false;
				}
				else 
				{
					if ( mOccupied[ neighborLeft[ slot ] ] == 0 )
					{
						mOccupied[ neighborLeft[ slot ] ] = 2;
					}
					else
					{
						mOccupied[ neighborLeft[ slot ] ] = 5;
					}
					if ( mOccupied[ slot ] == orientation )
					{
						mOccupied[ slot ] = 0;						
					}
					else
					{
						mOccupied[ slot ] = 2;
					}
					result = true;
				}
				break;
			// Stays in the same slot, which is rewritten to 2 with no neighbour read; only a full
			// slot is refused.
			case 4: //right
				if (mOccupied[ slot ] == 5 )
				{
					result = false;
				}
				else
				{
					result = true;
					mOccupied[ slot ] = 2;
				}
				break;
			default:
				break;
			}
			break;
		
		// Mirrors orientation 1: left rewrites the slot to 1, right enters the neighbour as code
		// 1, and up and down keep code 2.
		case 2:
			switch ( dir )
			{
			case 1: //up
				if ( (neighborTop[ slot ] == 99 )||( mOccupied[ neighborTop[ slot ] ] != 1 && mOccupied[ neighborTop[ slot ] ] != 0) )
				{
					result = false;
				}
				else 
				{
					if ( mOccupied[ neighborTop[ slot ] ] == 0 )
					{
						mOccupied[ neighborTop[ slot ] ] = orientation;
					}
					else
					{
						mOccupied[ neighborTop[ slot ] ] = 5;
					}
					if ( mOccupied[ slot ] == orientation )
					{
						mOccupied[ slot ] = 0;						
					}
					else
					{
						mOccupied[ slot ] = 1;
					}
					result = true;
				}
				break;
			case 2: //down
				if ( (neighborDown[ slot ] == 99 )||( mOccupied[ neighborDown[ slot ] ] != 1 && mOccupied[ neighborDown[ slot ] ] != 0) )
				{
					result = false;
				}
				else 
				{
					if ( mOccupied[ neighborDown[ slot ] ] == 0 )
					{
						mOccupied[ neighborDown[ slot ] ] = orientation;
					}
					else
					{
						mOccupied[ neighborDown[ slot ] ] = 5;
					}
					if ( mOccupied[ slot ] == orientation )
					{
						mOccupied[ slot ] = 0;						
					}
					else
					{
						mOccupied[ slot ] = 1;
					}
					result = true;
				}
				break;
			case 3: //left
				if (mOccupied[ slot ] == 5 )
				{
					result = false;
				}
				else
				{
					result = true;
					mOccupied[ slot ] = 1;
				}
				break;
			// Example: slot 4 holds 2 and slot 5 holds 2; after the move slot 5 holds 5 and slot 4
			// holds 0.
			case 4: //right
				if ( (neighborRight[ slot ] == 99 )||( mOccupied[ neighborRight[ slot ] ] != 2 && mOccupied[ neighborRight[ slot ] ] != 0) )
				{
					result = false;
				}
				else 
				{
					if ( mOccupied[ neighborRight[ slot ] ] == 0 )
					{
						mOccupied[ neighborRight[ slot ] ] = 1;
					}
					else
					{
						mOccupied[ neighborRight[ slot ] ] = 5;
					}
					if ( mOccupied[ slot ] == orientation )
					{
						mOccupied[ slot ] = 0;						
					}
					else
					{
						mOccupied[ slot ] = 1;
					}
					result = true;
				}
				break;
			default:
				break;
			}
			break;
			
		// The vertical pair: up enters the top neighbour as 4, down rewrites the slot to 4, and
		// left and right keep code 3.
		case 3:
			switch ( dir )
			{
			case 1: //up
				if ( (neighborTop[ slot ] == 99 )||( mOccupied[ neighborTop[ slot ] ] != 3 && mOccupied[ neighborTop[ slot ] ] != 0) )
				{
					result = false;
				}
				else 
				{
					if ( mOccupied[ neighborTop[ slot ] ] == 0 )
					{
						mOccupied[ neighborTop[ slot ] ] = 4;// opp type
					}
					else
					{
						mOccupied[ neighborTop[ slot ] ] = 5;
					}
					if ( mOccupied[ slot ] == orientation )
					{
						mOccupied[ slot ] = 0;						
					}
					else
					{
						mOccupied[ slot ] = 4;
					}
					result = true;
				}
				break;
			case 2: //down
				if (mOccupied[ slot ] == 5 )
				{
					result = false;
				}
				else
				{
					result = true;
					mOccupied[ slot ] = 4;//opp type
				}
				break;
			case 3: //left
				if ( (neighborLeft[ slot ] == 99 )||( mOccupied[ neighborLeft[ slot ] ] != 4 && mOccupied[ neighborLeft[ slot ] ] != 0) )
				{
					result = false;
				}
				else 
				{
					if ( mOccupied[ neighborLeft[ slot ] ] == 0 )
					{
						mOccupied[ neighborLeft[ slot ] ] = orientation;
					}
					else
					{
						mOccupied[ neighborLeft[ slot ] ] = 5;
					}
					if ( mOccupied[ slot ] == orientation )
					{
						mOccupied[ slot ] = 0;						
					}
					else
					{
						mOccupied[ slot ] = 4;
					}
					result = true;
				}
				break;
			case 4: //right
				if ( (neighborRight[ slot ] == 99 )||( mOccupied[ neighborRight[ slot ] ] != 4 && mOccupied[ neighborRight[ slot ] ] != 0) )
				{
					result = false;
				}
				else 
				{
					if ( mOccupied[ neighborRight[ slot ] ] == 0 )
					{
						mOccupied[ neighborRight[ slot ] ] = orientation;
					}
					else
					{
						mOccupied[ neighborRight[ slot ] ] = 5;
					}
					if ( mOccupied[ slot ] == orientation )
					{
						mOccupied[ slot ] = 0;						
					}
					else
					{
						mOccupied[ slot ] = 4;
					}
					result = true;
				}
				break;
			default:
				break;
			}						
			break;
			
		// Up rewrites the slot to 3, down enters the neighbour below as 3, and left and right keep
		// code 4.
		case 4:
			switch ( dir )
			{
			case 1: //up
				if (mOccupied[ slot ] == 5 )
				{
					result = false;
				}
				else
				{
					result = true;
					mOccupied[ slot ] = 3;
				}
				break;
			case 2: //down
				if ( (neighborDown[ slot ] == 99 )||( mOccupied[ neighborDown[ slot ] ] != 4 && mOccupied[ neighborDown[ slot ] ] != 0) )
				{
					result = false;
				}
				else 
				{
					if ( mOccupied[ neighborDown[ slot ] ] == 0 )
					{
						mOccupied[ neighborDown[ slot ] ] = 3;
					}
					else
					{
						mOccupied[ neighborDown[ slot ] ] = 5;
					}
					if ( mOccupied[ slot ] == orientation )
					{
						mOccupied[ slot ] = 0;						
					}
					else
					{
						mOccupied[ slot ] = 3;
					}
					result = true;
				}
				break;
			case 3: //left 
				if ( (neighborLeft[ slot ] == 99 )||( mOccupied[ neighborLeft[ slot ] ] != 3 && mOccupied[ neighborLeft[ slot ] ] != 0) )
				{
					result = false;
				}
				else 
				{
					if ( mOccupied[ neighborLeft[ slot ] ] == 0 )
					{
						mOccupied[ neighborLeft[ slot ] ] = orientation;
					}
					else
					{
						mOccupied[ neighborLeft[ slot ] ] = 5;
					}
					if ( mOccupied[ slot ] == orientation )
					{
						mOccupied[ slot ] = 0;						
					}
					else
					{
						mOccupied[ slot ] = 3;
					}
					result = true;
				}
				break;
			case 4: //right
				if ( (neighborRight[ slot ] == 99 )||( mOccupied[ neighborRight[ slot ] ] != 3 && mOccupied[ neighborRight[ slot ] ] != 0) )
				{
					result = false;
				}
				else 
				{
					if ( mOccupied[ neighborRight[ slot ] ] == 0 )
					{
						mOccupied[ neighborRight[ slot ] ] = orientation;
					}
					else
					{
						mOccupied[ neighborRight[ slot ] ] = 5;
					}
					if ( mOccupied[ slot ] == orientation )
					{
						mOccupied[ slot ] = 0;						
					}
					else
					{
						mOccupied[ slot ] = 3;
					}
					result = true;
				}
				break;
			default:
				break;
			}						
			break;
						
		// An orientation outside 1 to 4, or a dir outside 1 to 4 in the inner switches, returns
		// false with the board unchanged.
		default:
			break;
		}
  	    return result;
	}

	/**
	 * Succeeds only if the neighbour in dir exists and holds 0; the slot is then set to 0 and the
	 * neighbour to 5. The source slot's own code is not read, so whatever it held is replaced by
	 * 0.
	 */
	public boolean chkMove( int slot, int dir )
	{
		boolean result = false;
		
		switch ( dir )
		{
		case 1: //up
			// Breaking on the 99 edge marker keeps it from being used as an index into mOccupied.
			if ( neighborTop[ slot ] == 99 )
			{
				result = false;
				break;
			}
			
			if ( mOccupied[ neighborTop[ slot ] ] != 0 )
			{
				result = false;
			}
			else
			{
  	    		mOccupied[ slot ] = 0;
  	    		mOccupied[ neighborTop[ slot ] ] = 5; 
				result = true;
			}
			break;
		case 2: //down
			if ( neighborDown[ slot ] == 99 )
			{
				result = false;
				break;
			}
			if ( mOccupied[ neighborDown[ slot ] ] != 0 )
			{
				result = false;
			}
			else
			{
  	    		mOccupied[ slot ] = 0;
  	    		mOccupied[neighborDown[ slot ] ] = 5; 
				result = true;
			}
			break;
		case 3: //left
			if ( neighborLeft[ slot ] == 99 )
			{
				result = false;
				break;
			}
			if ( mOccupied[ neighborLeft[ slot ] ] != 0 )
			{
				result = false;
			}
			else
			{
			    mOccupied[ slot ] = 0;
  	    		mOccupied[ neighborLeft[ slot ] ] = 5; 
				result = true;
			}
			break;
		case 4: //right
			if ( neighborRight[ slot ] == 99 )
			{
				result = false;
				break;
			}
	    	if ( mOccupied[ neighborRight[ slot ] ] != 0 )
			{
	    		result = false;
			}
 	    	else
 	    	{
 	    		mOccupied[ slot ] = 0;
 	    		mOccupied[ neighborRight[ slot ] ] = 5; 
				result = true;
 	    	}
 	    	break;
 	    default:
 	    	break;
		}
  	    return result;
	}

}
