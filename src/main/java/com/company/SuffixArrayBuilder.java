/*
 * Runs Config.exe as a separate process, once for a single token block or once for each pair of
 * blocks. The parsers then read tokenData/0_-1data.z or tokenData/i_jdata.z with i<j. A run is
 * skipped when its data.z file already exists, so a rerun only handles pairs still missing. A
 * nonzero exit code stops the build with an IOException.
 */
package com.company;

import com.company.config.Config;
import com.company.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuffixArrayBuilder {
    private List<Long> tokenIndexList;
    public SuffixArrayBuilder(List<Long> tokenIndexList){
        this.tokenIndexList=tokenIndexList;
    }

    private static final Logger logger = LoggerFactory.getLogger(SuffixArrayBuilder.class);

    /**
     * 当只有一个数据块时，生成allTokenCsv-1，解析token文件成data.z
     * 有多个数据块时，生成{i}_{j}data.z（{i}和{j}代表一组文件的索引）解析token文件成data.z
     */
    public void build() throws IOException {
        logger.info("==========================================");
        logger.info("                  build                   ");
        logger.info("==========================================");
        int tokenFileNum = tokenIndexList.size();
        // For a single block, allTokenCsv-1 is created empty and the executable gets -1 as the
        // second block index.
        if(tokenFileNum==1){
            File gpuData=new File("tokenData/0_-1data.z");
            if(gpuData.exists()) return;
            try{
                File file=new File("."+File.separator+"tokenData"+File.separator+"allTokenCsv"+(-1));
                file.createNewFile();
                long allTokenCsv0Size=FileUtil.getSize("tokenData"+File.separator+"allTokenCsv"+0);
                logger.info("data trunk size:{} {}",allTokenCsv0Size,0);
                // An empty allTokenCsv0 means no run at all.
                if(allTokenCsv0Size!=0) {
                    String command = Config.exe + " " + 0 + " " + (-1) + " " + tokenIndexList.get(0) + " " + 0 + " " + 1 + " " + 1 + " " + Config.mlcc;
                    logger.info(command);
                    Process p = new ProcessBuilder(command.trim().split("\\s+")).inheritIO().start();
                    if (p.waitFor() != 0) throw new IOException(command + " exited with " + p.exitValue());
                }
            }catch (InterruptedException e){
                throw new IOException(e);
            }
        }else {
            // For n blocks this makes n(n-1)/2 runs, for example 6 for 4 blocks, named in the same
            // i<j order that the parsers read.
            for (int i = 0; i < tokenFileNum - 1; i++) {
                for (int j = i + 1; j < tokenFileNum; j++) {
                    try {
                        File gpuData=new File("tokenData/"+i+"_"+j+"data.z");
                        if(gpuData.exists()) continue;
                        String command;
                        // Only the two flags after the token counts vary: pair 0_1, other pairs
                        // containing block 0, and pairs without block 0 each get their own values.
                        if(i==0){
                            if(j==1) {
                                command = Config.exe + " " + i + " " + j + " " + tokenIndexList.get(i) + " " + tokenIndexList.get(j) + " " + 1 + " " + 1 + " " + Config.mlcc;
                            } else {
                                command = Config.exe + " " + i + " " + j + " " + tokenIndexList.get(i) + " " + tokenIndexList.get(j) + " " + 0 + " " + 1 + " " + Config.mlcc;
                            }
                        }else {
                            command = Config.exe + " " + i + " " + j + " " + tokenIndexList.get(i) + " " + tokenIndexList.get(j) + " " + 0 + " " + 0 + " " + Config.mlcc;
                        }
                        long allTokenCsvSize1=FileUtil.getSize("tokenData/allTokenCsv"+i);
                        long allTokenCsvSize2=FileUtil.getSize("tokenData/allTokenCsv"+j);
                        logger.info("data trunk size:{} {}",allTokenCsvSize1,allTokenCsvSize2);
                        // A pair is skipped only when both blocks are empty; if one side is empty,
                        // it still runs.
                        if(allTokenCsvSize1==0&&allTokenCsvSize2==0) continue;
                        Process p = new ProcessBuilder(command.trim().split("\\s+")).inheritIO().start();
                        logger.info(command);
                        // waitFor blocks until the process ends; an interrupt while waiting is
                        // rethrown as IOException.
                        if (p.waitFor() != 0) throw new IOException(command + " exited with " + p.exitValue());

                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
            }
        }
    }
}
