/*
 * Builds the byte commands sent to a door controller. One is a fixed 14-byte open command. The
 * other is a 20-byte elevator command whose bytes 10 to 17 carry a one-bit floor bitmap.
 */
package com.nb.community.lock;

public class IU {



    //开门指令
    public static byte[] getOpenI() {
        // A new array is built on every call, so a caller can change or compare it without
        // affecting later commands.
        byte[] sendInstruct = new byte[]{ (byte) 0xF5, (byte) 0xF5, (byte) 0xF5, (byte) 0xF5, (byte) 0x01,
                (byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x04, (byte) 0x05, (byte) 0x06, (byte) 0x01,(byte)0x0D,(byte)0x0A };
        return sendInstruct;
    }


    //电梯开门指令，第10~17字节为楼层位图
    public static byte[] getElevatorOpenI(int floor) {
        byte[] sendInstruct = new byte[20];
        sendInstruct[0] = (byte) 0xF5;
        sendInstruct[1] = (byte) 0xF5;
        sendInstruct[2] = (byte) 0x02;
        sendInstruct[3] = (byte) 0x01;
        sendInstruct[4] = (byte) 0x02;
        sendInstruct[5] = (byte) 0x03;
        sendInstruct[6] = (byte) 0x04;
        sendInstruct[7] = (byte) 0x05;
        sendInstruct[8] = (byte) 0x06;
        sendInstruct[9] = (byte) 0x01;


        byte[] b = new byte[8];
        // Floor 1 sets bit 0 of b[7]. For floor 10, (10-1)/8 = 1 and (10-1)%8 = 1, so b[6] = 0x02.
        // Floor 65 gives index 7-8 = -1 and throws ArrayIndexOutOfBoundsException.
        b[7 - (floor - 1) / 8] = (byte) (0x01 << (floor - 1) % 8);
        for (int i = 10; i < 18; i++) {
            sendInstruct[i] = b[i - 10];
        }

        sendInstruct[18] = (byte) 0xD;
        sendInstruct[19] = (byte) 0xA;
        return sendInstruct;
    }


}
