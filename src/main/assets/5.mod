Placeholder mod file 5: stands in for the morph pack of item 5.
