/*
 * Console program that makes SimSimi talk to itself. It reads a turn count, an opening line and
 * two speaker names, then feeds each reply back in as the next request. Turns alternate between
 * the two speakers with a one-second pause between them, and the loop stops early when the service
 * returns no reply.
 */
package tk.renneto.www.surprise;

import java.util.Scanner;

import tk.renneto.www.util.GetMessage;

public class Surprise {

	public static void main(String[] args) {

        Scanner in = new Scanner(System.in);
        System.out.print("要循环多少次: ");
        String sTimes = in.nextLine();
        // A non-numeric entry throws NumberFormatException here, before any request is sent.
        int times = Integer.parseInt(sTimes);
        System.out.print("\n" + "起始语句: ");
        String msg = in.nextLine();
        System.out.print("\n" + "名字1: ");
        String name1 = in.nextLine();
        System.out.print("\n" + "名字2: ");
        String name2 = in.nextLine();
        System.out.print("\n" + name1 + ": " + msg);
        
        for(int i = 0; i < times; i++) {
        	msg = GetMessage.GetMsgSimSimi(msg);
        	if (msg == null) {
        		System.out.print("\n" + "词库未找到这个词的回复233333...");
        		in.close();
        		return;
        	}else {
        		// name1 says the opening line, so even turns (0, 2, ...) belong to name2.
        		if (i % 2 == 0) {
        			System.out.print("\n" + name2 + ": " + msg);
        		}else {
        			System.out.print("\n" + name1 + ": " + msg);
        		}
        	}
        	try {
        		Thread.sleep(1000);
        	} catch (InterruptedException e) {
        		e.printStackTrace();
        	}
        }
        in.close();
	}
}
