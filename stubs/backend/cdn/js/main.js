console.log("hcmm game script, version 2");
