/*
 * Answers a simulated client request from local text resources. receiveFileResponse reads a code
 * byte and a string from the request and keeps what follows the first "/". readText then opens
 * /res/test/<code>.txt and returns the line after the one matching that identifier. responseByte
 * turns that line's key=value entries into bytes through DataWriter, and the bytes are wrapped in
 * a DataReader. A null line or null bytes give a null result instead of a reader.
 */
package com.game.engine.localnettest;

import com.game.engine.io.DataReader;
import com.game.engine.io.DataWriter;
import com.game.engine.util.T;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Text模拟数据读取
 */
public class LocalTextRead {
    /**
     * 此类从一个收到的数据包中解析出要读的DataRead文件
     */
    public LocalTextRead() {
    }

    public DataReader receiveFileResponse(ClientBaseService clientService) {
        int iCodeNO = clientService.readC();
        String sValue = clientService.readS();
        // With no "/", indexOf returns -1 and the whole string is kept; "a/b/c" becomes "b/c".
        sValue = sValue.substring(sValue.indexOf("/") + 1);

        String resultText = readText(iCodeNO, sValue);
        byte[] bytes = responseByte(resultText);
        return bytes != null ? new DataReader(bytes) : null;
    }

    // 把一个String解析出来，转换成具体的服务器的数据包
    public byte[] responseByte(String text) {
        byte[] result = null;
        if (text != null) {
            DataWriter sct = new DataWriter();
            String[] temp = T.split(text, ";");
            // Each element T.split yields for ";" is cut at its first "=" into a key and a value,
            // so "ID=3;int=7;String=hi" gives the pairs (ID,3), (int,7) and (String,hi).
            String[][] tempVar = new String[temp.length][2];
            for (int i = 0; i < temp.length; i++) {
                tempVar[i][0] = temp[i].substring(0, temp[i].indexOf("="));
                tempVar[i][1] = temp[i].substring(temp[i].indexOf("=") + 1);
            }
            // The first pair must be ID, and its number is written with writeC; later pairs are
            // written in order, int through writeD and String or string through writeS, and any
            // other key is skipped without notice.
            if (tempVar[0][0].equals("ID")) {
                sct.writeC(Integer.parseInt(tempVar[0][1]));
                for (int j = 1; j < tempVar.length; j++) {
                    if (tempVar[j][0].equals("int")) {
                        sct.writeD(Integer.parseInt(tempVar[j][1]));
                    } else if (tempVar[j][0].equals("String") || tempVar[j][0].equals("string")) {
                        sct.writeS(tempVar[j][1]);
                    }
                }

                result = sct.getBytes();
            } else {
                System.out.println("事件号格式错误......");
            }

        }
        return result;
    }

    /**
     * 读取本地的Text文件，解析出文件的内容
     * 
     * @param iCodeNO
     *            按照客户端发过来的文件代码号作为文件名
     * @param sLogoID
     *            事件标识，每个要读取的标识前对应的数据都是单独行，以\r\n结尾，末尾用--END代替，一个事件对应一个标识
     * @return 以String返回读取出来的值，如果当前行是要找的事件，则读取其下一行的值
     */
    public String readText(int iCodeNO, String sLogoID) {
        // Code 12 maps to the resource /res/test/12.txt.
        String sFileName = "/res" + "/test" + "/" + iCodeNO + ".txt";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream input = T.getResourceStream(sFileName);
        String sValue = null;
        try {
            byte[] buff = new byte[512];
            try {
                int count;
                // Copies the stream 512 bytes at a time until read returns -1.
                while ((count = input.read(buff)) != -1) {
                    baos.write(buff, 0, count);
                }
            } catch (IOException e) {
                System.out.println("1没有找到相应事件号的文件...........");
                return null;
            }
            String value = null;
            try {
                value = new String(baos.toByteArray(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                System.out.println("请确认使用的是UTF-8编码............");
                return null;
            }
            // Only the text before the first "--END" is searched, broken on CRLF line ends.
            String[] temp = T.split(value.substring(0, value.indexOf("--END")), "\r\n");
            for (int i = 0; i < temp.length; i++) {
                if (temp[i].equals(sLogoID)) {
                    try {
                        // The match must be followed by another line; a match on the last line
                        // reaches the out-of-bounds branch and returns null.
                        sValue = temp[i + 1];
                        System.out.println("sValue =======================" + sValue);

                    } catch (ArrayIndexOutOfBoundsException e) {
                        System.out.println("数组越界......请规范格式");
                        return null;
                    }

                    break;
                }
            }
            if (sValue == null) {
                System.out.println("没有查到相应的事件标识");
                return sValue;
            }
            return sValue;
        } catch (NullPointerException e) {
            System.out.println("2没有找到相应事件号的文件...........");
            return sValue;
        } finally {
            // Runs on every return path, including the early null returns above.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }

    }
}
